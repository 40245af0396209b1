/*
 * Tests the channel editor TMNewsManage2Activity as the home opens it. The home starts the editor
 * for a result, the tests edit the editor's grid by taps and drags, and going back returns a
 * result that reorders the home's tabs and pager. The new order is kept, so a fresh home shows it
 * too. Grid position 0 is the header with the edit toggle and positions 1 to all.size() are my
 * channels, followed by the recommended header and its items. holder lays the grid out before each
 * lookup, and reflection reads private state that the screen does not show.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.adapter.TMMainTabAdapter;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsMainAdapter;
import com.pelnelix.ventures.tm_qing_news.common.chanel.ItemDragHelperCallback;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMNewsChannelManageTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void channelEditsAreKeptAndReorderTheHomesTabs() throws Exception {
        List<PCategory.Category> all = Api.getInstance().service.getCategory().blockingFirst().data;
        TMNewsMainActivity home = Robolectric.buildActivity(TMNewsMainActivity.class).setup().get();
        RecyclerView tabs = home.findViewById(R.id.tab_recycler);
        // The tab adapter is only set once the channels arrive.
        TestBackend.waitUntil(() -> tabs.getAdapter() != null);
        // With no saved edits, the tabs follow the server's order.
        assertEquals(names(all), names(tabs));

        home.findViewById(R.id.tv_channel_manage).performClick();
        // The same request intent is used both to build the editor and to hand its result back to
        // the home.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        TMNewsManage2Activity manage = Robolectric.buildActivity(TMNewsManage2Activity.class, request.intent).setup().get();
        RecyclerView grid = manage.findViewById(R.id.recycler);
        TestBackend.waitUntil(() -> grid.getAdapter() != null);
        // edit mode, the last channel goes to the recommended ones, the third is dragged before the second
        tap(grid, 0, R.id.tv_edit);
        // Position all.size() is the last of my channels, because position 0 is the header.
        tap(grid, all.size(), R.id.tv);
        ItemDragHelperCallback drag = new ItemDragHelperCallback(1);
        // A drag onto position 1, the first channel, is refused. A drag onto position 2 succeeds
        // and swaps the second and third channels.
        assertFalse(drag.onMove(grid, holder(grid, 3), holder(grid, 1)));
        assertTrue(drag.onMove(grid, holder(grid, 3), holder(grid, 2)));
        // The second tap ends edit mode. The test then polls the private mEditedChannel flag until
        // it turns true before going back.
        tap(grid, 0, R.id.tv_edit);
        Field edited = TMNewsManage2Activity.class.getDeclaredField("mEditedChannel");
        edited.setAccessible(true);
        TestBackend.waitUntil(() -> {
            try {
                return edited.getBoolean(manage);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        manage.onBackPressed();
        // After edits, leaving the editor must report RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());

        // Robolectric does not pass results between activities by itself, so the editor's result
        // code and intent are handed to the home here.
        shadowOf(home).receiveResult(request.intent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        // With the four channels the home test expects, this is the whole list: the last channel
        // is gone and channels 1 and 2 are swapped behind channel 0.
        List<String> expected = Arrays.asList(all.get(0).plateName, all.get(2).plateName, all.get(1).plateName);
        TestBackend.waitUntil(() -> expected.equals(names(tabs)));
        ViewPager pager = home.findViewById(R.id.news_view_pager);
        // The pager's item ids follow the new order, so page 1 now holds the plate that was third.
        assertEquals(all.get(2).plateId, ((TMNewsMainAdapter) pager.getAdapter()).getItemId(1));

        // A new home built without any result must read the saved order.
        TMNewsMainActivity again = Robolectric.buildActivity(TMNewsMainActivity.class).setup().get();
        RecyclerView againTabs = again.findViewById(R.id.tab_recycler);
        TestBackend.waitUntil(() -> againTabs.getAdapter() != null);
        assertEquals(expected, names(againTabs));
    }

    @Test
    public void recommendedChannelsTappedInQuickSuccessionAreEachAdded() throws Exception {
        List<PCategory.Category> all = Api.getInstance().service.getCategory().blockingFirst().data;
        TMNewsMainActivity home = Robolectric.buildActivity(TMNewsMainActivity.class).setup().get();
        RecyclerView tabs = home.findViewById(R.id.tab_recycler);
        TestBackend.waitUntil(() -> tabs.getAdapter() != null);
        home.findViewById(R.id.tv_channel_manage).performClick();
        TMNewsManage2Activity manage = Robolectric.buildActivity(TMNewsManage2Activity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = manage.findViewById(R.id.recycler);
        TestBackend.waitUntil(() -> grid.getAdapter() != null);
        // all but the first go to the recommended ones: 0 my header, 1 first, 2 other header, 3.. the rest
        tap(grid, 0, R.id.tv_edit);
        // Taps from the bottom up, so each removal leaves the positions still to be tapped where
        // they were.
        for (int position = all.size(); position > 1; position--) {
            tap(grid, position, R.id.tv);
        }
        // the third, then the second, with no layout between the taps; then the last of the row, then the second
        View third = holder(grid, 4).itemView.findViewById(R.id.tv);
        View second = holder(grid, 3).itemView.findViewById(R.id.tv);
        // Both views come from one layout taken before either click. The second click therefore
        // hits a holder whose position the first click has already shifted.
        third.performClick();
        second.performClick();
        // Position 3 is now the second channel among my channels. Tapping it in edit mode sends it
        // back to the recommended ones.
        tap(grid, 3, R.id.tv);
        View last = holder(grid, 5).itemView.findViewById(R.id.tv);
        View secondAgain = holder(grid, 4).itemView.findViewById(R.id.tv);
        last.performClick();
        secondAgain.performClick();
        Field mine = TMNewsManage2Activity.class.getDeclaredField("myChannel");
        mine.setAccessible(true);
        // The expected order shows every quick tap taking effect, in tap order. It is read from
        // the private myChannel list because these edits have not been saved yet.
        assertEquals(Arrays.asList(all.get(0).plateName, all.get(2).plateName, all.get(3).plateName, all.get(1).plateName),
                names((List<PCategory.Category>) mine.get(manage)));
    }

    private static List<String> names(RecyclerView tabs) {
        return names(((TMMainTabAdapter) tabs.getAdapter()).getCategoryList());
    }

    private static List<String> names(List<PCategory.Category> categories) {
        List<String> names = new ArrayList<>();
        for (PCategory.Category category : categories) {
            names.add(category.plateName);
        }
        return names;
    }

    /**
     * Measures and lays out at 1080 by 1920 before each lookup so that
     * findViewHolderForAdapterPosition sees the latest adapter state after a move.
     */
    private static RecyclerView.ViewHolder holder(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position);
    }

    private static void tap(RecyclerView grid, int position, int viewId) {
        holder(grid, position).itemView.findViewById(viewId).performClick();
    }
}
