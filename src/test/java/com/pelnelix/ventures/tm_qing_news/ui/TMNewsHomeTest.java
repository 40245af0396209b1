/*
 * Tests the home's channels and the first channel's page against the test backend. The home should
 * show four tabs, and the first page should load PAGE_SIZE items. Load-more should append a second
 * page that does not repeat the first item, and a refresh should return to one page starting with
 * the same item. A second test adds a page for a plate the backend refuses and expects an empty
 * list and a toast.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMNewsHomeTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void homeShowsTheServersChannelsAndPagesThroughTheFirstChannel() throws Exception {
        ActivityController<TMNewsMainActivity> controller = Robolectric.buildActivity(TMNewsMainActivity.class).setup();
        TMNewsMainActivity activity = controller.get();
        RecyclerView tabs = activity.findViewById(R.id.tab_recycler);
        TestBackend.waitUntil(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() > 0);
        layout(tabs);
        // The backend serves four channels.
        assertEquals(4, tabs.getAdapter().getItemCount());
        assertEquals("推荐", ((TextView) tabs.getLayoutManager().findViewByPosition(0).findViewById(R.id.tab)).getText().toString());

        TMNewsPageFragment page = firstPage(activity);
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        // One full page of PAGE_SIZE news items shows that the first load has finished.
        TestBackend.waitUntil(() -> informations(list).size() == TMNewsPageFragment.PAGE_SIZE);
        int first = informations(list).get(0).informationId;

        SmartRefreshLayout refresh = page.requireView().findViewById(R.id.refresh_layout);
        refresh.autoLoadMore();
        TestBackend.waitUntil(() -> informations(list).size() == 2 * TMNewsPageFragment.PAGE_SIZE);
        List<Information> items = informations(list);
        // The first item must not appear again in the appended page, so load-more fetched the next
        // page and not the same page again.
        assertFalse(items.subList(TMNewsPageFragment.PAGE_SIZE, items.size()).contains(items.get(0)));

        refresh.autoRefresh();
        TestBackend.waitUntil(() -> informations(list).size() == TMNewsPageFragment.PAGE_SIZE);
        // Refresh replaces both pages with page one, so the same first id comes back.
        assertEquals(first, informations(list).get(0).informationId);
        controller.pause().stop().destroy();
    }

    @Test
    public void aChannelTheServerRefusesEndsTheRefreshAndSaysWhy() throws Exception {
        ActivityController<TMNewsMainActivity> controller = Robolectric.buildActivity(TMNewsMainActivity.class).setup();
        TMNewsNoLazyPageFragment page = new TMNewsNoLazyPageFragment();
        Bundle args = new Bundle();
        args.putInt(TMNewsPageFragment.PLATE_ID, 999);
        page.setArguments(args);
        // commitNow adds the page synchronously, so its view exists while the test waits for the
        // toast.
        controller.get().getSupportFragmentManager().beginTransaction().add(R.id.main_container, page).commitNow();
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        // A refused channel leaves the list with no rows at all.
        assertEquals(0, list.getAdapter().getItemCount());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    /** The channel's information list: the rows after the plates (and their headers and spacers). */
    @SuppressWarnings("unchecked")
    static List<Information> informations(RecyclerView list) {
        List<?> items = ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems();
        // Ends one past the last item that is not an Information. For plate, header, spacer, n1,
        // n2, start becomes 3 and the result is n1, n2. Any news items placed before a later
        // header are left out as well.
        int start = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof Information)) {
                start = i + 1;
            }
        }
        return (List<Information>) items.subList(start, items.size());
    }

    private static TMNewsPageFragment firstPage(TMNewsMainActivity activity) throws Exception {
        // A one-slot array carries the result out of the lambda, which can only capture
        // effectively final locals.
        TMNewsPageFragment[] found = new TMNewsPageFragment[1];
        TestBackend.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    // The page on show is a child of one of the home's fragments, with its
                    // user-visible hint set and its view created.
                    if (child instanceof TMNewsPageFragment && child.getUserVisibleHint() && child.getView() != null) {
                        found[0] = (TMNewsPageFragment) child;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * AT_MOST keeps the view's own height. Laying out at that height creates the row views that
     * findViewByPosition needs.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
