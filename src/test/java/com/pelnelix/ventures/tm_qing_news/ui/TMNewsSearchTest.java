/*
 * Drives the search screen under Robolectric against a backend started once for the class. It
 * checks the listed results, the number of category tabs, the stored search record and page
 * replacement in the ViewPager. The search helper types words into the box and taps search. It
 * then waits for the TMSearchFragment whose keywords argument equals those words to have rows, and
 * lays its list out at a fixed size so every row's title can be read. Expected titles come from
 * calling the same Api service directly with page 1 and TMSearchFragment.PAGE_SIZE, so the screen
 * and that call must agree on paging.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.SearchItems;
import com.pelnelix.ventures.tools.TMSharedP;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMNewsSearchTest {

    /**
     * Started once before any test, since both tests end up asking the backend for search results
     * or search items.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void aSearchIsKeptInTheRecentListAndListsTheServersResults() throws Exception {
        // The search screen is reached as a user reaches it. The home head layout is filled after
        // setup, so the test waits for a child before tapping its search button, then builds the
        // activity from the intent Robolectric recorded for that tap.
        TMNewsMainActivity home = Robolectric.buildActivity(TMNewsMainActivity.class).setup().get();
        LinearLayout head = home.findViewById(R.id.head_layout);
        TestBackend.waitUntil(() -> head.getChildCount() > 0);
        head.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        TMNewsSearchActivity search = Robolectric.buildActivity(TMNewsSearchActivity.class, intent).setup().get();

        List<String> infoTitles = search(search, "地铁");
        // Checked before the loop so an empty list cannot pass it vacuously; each listed title
        // must contain the searched words.
        assertFalse(infoTitles.isEmpty());
        for (String title : infoTitles) {
            assertTrue(title, title.contains("地铁"));
        }
        // Order matters: the screen must list exactly the first page the service returns for type
        // info with the same page size.
        assertEquals(titles(Api.getInstance().service.search("info", "地铁", 1, TMSearchFragment.PAGE_SIZE).blockingFirst().data), infoTitles);
        LinearLayout tabs = search.findViewById(R.id.tab_layout);
        // One tab per search item the server returns.
        assertEquals(Api.getInstance().service.getSearchItems().blockingFirst().data.size(), tabs.getChildCount());
        Context context = search.getApplicationContext();
        // The record lives in shared preferences file tm_qing_news under key search_recorder; the
        // test waits for it to contain the words rather than reading it once.
        TestBackend.waitUntil(() -> TMSharedP.getString(context, "tm_qing_news", "search_recorder").contains("地铁"));

        // a second search gets new pages for its own words
        List<String> second = search(search, "公园");
        assertEquals(titles(Api.getInstance().service.search("info", "公园", 1, TMSearchFragment.PAGE_SIZE).blockingFirst().data), second);

        // A new activity from the same intent reads the record back. Newest is shown first, so
        // after searching 地铁 then 公园, index 0 is 公园 and index 1 is 地铁.
        TMNewsSearchActivity again = Robolectric.buildActivity(TMNewsSearchActivity.class, intent).setup().get();
        TagFlowLayout recent = again.findViewById(R.id.flow_history);
        TestBackend.waitUntil(() -> recent.getChildCount() == 2);
        assertEquals("公园", textOf(recent, 0));
        assertEquals("地铁", textOf(recent, 1));
    }

    @Test
    public void changedCategoriesGetNewPagesOnNotify() throws Exception {
        TMNewsSearchActivity search = Robolectric.buildActivity(TMNewsSearchActivity.class).setup().get();
        search(search, "地铁");
        // The private searchItems list is reached by reflection so the first item's type can
        // become info_theme before the adapter is notified.
        Field field = TMNewsSearchActivity.class.getDeclaredField("searchItems");
        field.setAccessible(true);
        ((List<SearchItems>) field.get(search)).get(0).type = "info_theme";
        ViewPager pager = search.findViewById(R.id.view_pager);
        pager.getAdapter().notifyDataSetChanged();
        // Lets work posted to the main looper by the notify run before position 0 is instantiated
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        Object first = pager.getAdapter().instantiateItem(pager, 0);
        // Commits the adapter's pending transaction, pairing instantiateItem with finishUpdate as
        // ViewPager does; the new page at 0 must be a TMThemeSearchFragment.
        pager.getAdapter().finishUpdate(pager);
        assertEquals(TMThemeSearchFragment.class, first.getClass());
    }

    /** Types the words, taps search and returns the titles the info page lists. */
    private static List<String> search(TMNewsSearchActivity activity, String words) throws Exception {
        ((EditText) activity.findViewById(R.id.et_search)).setText(words);
        activity.findViewById(R.id.tv_search).performClick();
        // A one-element array lets the lambda hand out the matched fragment, since a lambda can
        // only capture effectively final locals.
        TMSearchFragment[] page = new TMSearchFragment[1];
        TestBackend.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Matching on the keywords argument, not only the exact class, keeps the second
                // search from picking the page of the first search's words; the view must exist
                // before its list is read.
                if (f.getClass() == TMSearchFragment.class && f.getView() != null
                        && words.equals(f.requireArguments().getString("keywords"))) {
                    page[0] = (TMSearchFragment) f;
                    RecyclerView list = f.requireView().findViewById(R.id.recycler_view);
                    return list.getAdapter().getItemCount() > 0;
                }
            }
            return false;
        });
        RecyclerView list = page[0].requireView().findViewById(R.id.recycler_view);
        // RecyclerView only creates views for rows that fit. Laying out at 1080 by 5000 pixels
        // keeps findViewByPosition from returning null, provided all results fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Maps server items to their informationTitle in order, for comparison with what the screen
     * shows.
     */
    private static List<String> titles(List<Information> list) {
        List<String> titles = new ArrayList<>();
        for (Information information : list) {
            titles.add(information.informationTitle);
        }
        return titles;
    }

    private static String textOf(TagFlowLayout flow, int index) {
        // Each tag is a view group whose first child is the TextView holding the word.
        return ((TextView) ((ViewGroup) flow.getChildAt(index)).getChildAt(0)).getText().toString();
    }
}
