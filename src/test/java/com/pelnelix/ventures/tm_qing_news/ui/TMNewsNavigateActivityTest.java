/*
 * Tests that each static entry point of TMNewsNavigateActivity opens the activity with the
 * expected title, and that the fragment it places in the content_ll container has the right type
 * and arguments. Each test fires an entry through open(), then reads the result with hosted() and
 * title(). The backend is started once per class and serves the lists, pages and service settings.
 * Tests poll for that data with waitUntil, because it arrives after the activity opens. Expected
 * page addresses are built from the backend's base URL.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixnevex.tmkit.dev.track2.Tracker;
import com.pelnelix.ventures.tm_qing_news.Pages;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.web.H5Fragment;
import com.pelnelix.ventures.tm_qing_news.web.TVH5Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class TMNewsNavigateActivityTest {

    /**
     * Set once by startBackend; expected addresses are this root plus a path, e.g. base +
     * "h5/tv/1.html".
     */
    private static String base;

    /**
     * Runs once before any test, so every test in the class shares one backend and one base URL.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        base = TestBackend.start().url();
    }

    @Test
    public void plateEntriesHostTheNewsPageAndThePoliticalList() throws Exception {
        // Plate 2 and its name must come back as the hosted fragment's plate_id argument and the
        // toolbar title.
        TMNewsNavigateActivity news = open(c -> TMNewsNavigateActivity.navigate2News(c, 2, "本地"));
        assertEquals("本地", title(news));
        RecyclerView list = hosted(news).requireView().findViewById(R.id.recycler_view);
        assertEquals(2, hosted(news).requireArguments().getInt("plate_id"));
        // The list fills asynchronously from the backend, so the test polls until an adapter
        // exists with at least one row instead of asserting right after opening.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        TMNewsNavigateActivity political = open(c -> TMNewsNavigateActivity.navigate2Political(c, 3, "政务"));
        assertTrue(hosted(political) instanceof TMPoliticalInfoNoLazyFragment);
        ViewPager politicalPages = hosted(political).requireView().findViewById(R.id.political_pager);
        // The political pager likewise gets its adapter only after the backend answers, hence the
        // wait.
        TestBackend.waitUntil(() -> politicalPages.getAdapter() != null && politicalPages.getAdapter().getCount() > 0);
    }

    @Test
    public void aFragmentPathIsHostedAndOtherModulesPagesEndInAToast() {
        Bundle args = new Bundle();
        args.putString("url", base + "h5/tv/1.html");
        // A fragment class name plus a Bundle: the hosted fragment must be that class, and the url
        // in the bundle must be the one its WebView last loaded.
        TMNewsNavigateActivity tv = open(c -> TMNewsNavigateActivity.navigate2Fragment(c, TVH5Fragment.class.getName(), "电视", args));
        assertEquals("电视", title(tv));
        assertTrue(hosted(tv) instanceof TVH5Fragment);
        assertEquals(base + "h5/tv/1.html", shadowOf(Pages.find(hosted(tv).requireView(), WebView.class)).getLastLoadedUrl());

        // These entries lead to pages this activity does not host; each must leave it finishing
        // and show the failure toast.
        List<Consumer<Activity>> otherModules = Arrays.asList(TMNewsNavigateActivity::navigate2Discover,
                TMNewsNavigateActivity::navigate2Matrixa, c -> TMNewsNavigateActivity.navigate2Live(c, "直播"),
                c -> TMNewsNavigateActivity.navigate2RadioTV(c, "广播", base + "h5/radio/1.html"));
        for (Consumer<Activity> entry : otherModules) {
            // Cleared before each entry so the latest toast read below belongs to this entry, not
            // the previous iteration.
            ShadowToast.reset();
            assertTrue(open(entry).isFinishing());
            assertEquals("跳转失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aNativeServiceOpensItsDoublePageWithOnePagePerConfiguredClass() throws Exception {
        // Service 4 is resolved from backend settings, so no fragment is hosted until they load;
        // the wait below covers that gap.
        TMNewsNavigateActivity activity = open(c -> TMNewsNavigateActivity.navigate2Service(c, 4, 0, ""));
        TestBackend.waitUntil(() -> hosted(activity) != null);
        assertEquals("本地政务", title(activity));
        DoublePageFragment page = (DoublePageFragment) hosted(activity);
        ViewPager pager = page.requireView().findViewById(R.id.news_view_pager);
        // Two pages, one per configured class; the second is the political list for plate 3.
        assertEquals(2, pager.getAdapter().getCount());
        Fragment second = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertTrue(second instanceof TMPoliticalInfoNoLazyFragment);
        assertEquals(3, second.requireArguments().getInt("plate_id"));
        // ViewPager keeps its listeners in a private field, read here by reflection; a size of 1
        // shows the page adds its change listener only once.
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        assertEquals(1, ((List<?>) listeners.get(pager)).size());

        // Tapping the indicator tab with this label must move the pager to index 1.
        Pages.findText(page.requireView().findViewById(R.id.magic_indicator), "政务").performClick();
        assertEquals(1, pager.getCurrentItem());

        // its view built again (detached and attached) has the same two pages
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(2, ((ViewPager) page.requireView().findViewById(R.id.news_view_pager)).getAdapter().getCount());
    }

    @Test
    public void aWebServiceOpensWithTheMembersIdAndSharesWhatItsPageSays() throws Exception {
        // Stored member 63 is expected to appear as user_id=63 in the service page's load_url.
        Pages.storeUser(RuntimeEnvironment.getApplication(), 63, "token-63");
        // Arguments are service 5, id 1030 and picture "t.png"; the id is later looked for in a
        // tracked showDetail event.
        TMNewsNavigateActivity activity = open(c -> TMNewsNavigateActivity.navigate2Service(c, 5, 1030, "t.png"));
        TestBackend.waitUntil(() -> hosted(activity) != null);
        assertEquals("办事指南", title(activity));
        assertEquals(base + "h5/service/5.html?user_id=63", hosted(activity).requireArguments().getString("load_url"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
        List<Tracker.Event> events = Tracker.getInstance().getEvents();
        // Checks the singleton tracker recorded showDetail carrying the id passed as the third
        // argument.
        assertTrue(events.stream().anyMatch(e -> e.action.equals("showDetail") && e.id.equals("1030")));

        // The page reports a new title and url through the JS bridge; sharing must then use this
        // url rather than the one first loaded.
        Pages.js(activity.findViewById(R.id.webview), "android.updateJsInfo",
                "{\"title\":\"办事指南·社保\",\"url\":\"" + base + "h5/service/5.html?item=2\"}");
        // Runs pending main-thread tasks so whatever the bridge call queued has applied before
        // share is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.share).performClick();
        Pages.tapInDialog("复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the url the page reported (item=2), not the load_url with user_id.
        assertEquals(base + "h5/service/5.html?item=2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Service 1 opens as an external H5Fragment without user_id in its address, and the
        // activity stays open.
        TMNewsNavigateActivity external = open(c -> TMNewsNavigateActivity.navigate2Service(c, 1, 0, ""));
        TestBackend.waitUntil(() -> hosted(external) != null);
        assertTrue(hosted(external) instanceof H5Fragment);
        assertTrue(hosted(external).requireArguments().getBoolean("EXTERNAL"));
        assertEquals(base + "h5/service/1.html", hosted(external).requireArguments().getString("load_url"));
        assertFalse(external.isFinishing());
    }

    /**
     * Hands the entry to Pages.open for TMNewsNavigateActivity and returns the activity it yields.
     */
    private static TMNewsNavigateActivity open(Consumer<Activity> entry) {
        return Pages.open(TMNewsNavigateActivity.class, entry).get();
    }

    /**
     * The fragment in the content_ll container, or null while none has been added yet.
     */
    private static Fragment hosted(TMNewsNavigateActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_ll);
    }

    /**
     * Text of the toolbar's title view.
     */
    private static String title(TMNewsNavigateActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }
}
