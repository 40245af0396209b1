/*
 * Drives the hot comment list against TestBackend. open reaches the list by tapping from the photo
 * comments screen and builds it from the intent that tap started. The tests check paging by ten,
 * like toggles that race a page load and a reply send, and the empty state for a day with no
 * comments. Likes are read back from the server through the same Api service. The row helpers read
 * views of row 0, so a layout pass must have bound that row.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;
import com.pelnelix.ventures.tm_qing_news.pojo.HotCommentPage;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationDetails;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HotCommentListTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    /** 从图集评论页标题栏的“热评”进入 */
    private static ActivityController<HotCommentListActivity> open() {
        // Information 1060 must exist on the test backend; its details become the comment screen's
        // comment_info extra.
        InformationDetails details = Api.getInstance().service.getInfoDetails(1060, 0, 0).blockingFirst().details;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TMPhotosCommentsActivity.class)
                .putExtra("comment_info", details).putExtra("comment_type", 1);
        ActivityController<TMPhotosCommentsActivity> comments = Robolectric.buildActivity(TMPhotosCommentsActivity.class, intent).setup();
        comments.get().findViewById(R.id.tv_hot).performClick();
        // Under Robolectric the tap only records the intent. The hot list is built from that exact
        // intent, so it gets whatever extras the comments screen set.
        Intent hot = Shadows.shadowOf(comments.get()).getNextStartedActivity();
        comments.pause().stop().destroy();
        return Robolectric.buildActivity(HotCommentListActivity.class, hot).setup();
    }

    @Test
    public void theListPagesByTenAndALikeFlipsItsState() throws Exception {
        // 从没点过赞的会员
        TMNewsPhotosTest.login(77);
        // Reads the first page directly from the service to get the expected like count and to
        // confirm there is more than one page of ten.
        HotCommentPage all = Api.getInstance().service.queryHotComment(null, 1, 10).blockingFirst().data;
        assertTrue(all.total > 10);
        ActivityController<HotCommentListActivity> controller = open();
        HotCommentListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Ten rows means that only the first page has loaded.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // a like tapped while the next page loads: both finish
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        HotComment first = all.data.get(0);
        NewsScreens.layout(list);
        // This tap comes right after autoLoadMore with no wait, so the like and the page request
        // run at the same time.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_like).performClick();
        // After the second page the list should hold min(total, 20) rows. For example, a total of
        // 14 gives 14 rows and a total of 30 gives 20.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == Math.min(all.total, 20));
        TestBackend.waitUntil(() -> likeIcon(list).isSelected());
        assertEquals(String.valueOf(first.likeCount + 1), likeCount(list));
        // serverLikes reads the server's first page, which shows that the like was stored and not
        // only drawn.
        assertEquals(first.likeCount + 1, serverLikes(first.commentId));

        // the like taken back while a reply is being sent: the reply still shows
        int shown = replies(list);
        // Opens the reply box for row 0. The reply is sent and the like is tapped a second time
        // before either request finishes.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment).performClick();
        ((EditText) activity.findViewById(R.id.et_input)).setText("同感");
        activity.findViewById(R.id.tv_send).performClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_like).performClick();
        // Both requests must land: the like icon is unselected and row 0 shows exactly one more
        // sub-reply.
        TestBackend.waitUntil(() -> !likeIcon(list).isSelected() && replies(list) == shown + 1);
        assertEquals(String.valueOf(first.likeCount), likeCount(list));
        assertEquals(first.likeCount, serverLikes(first.commentId));
        controller.pause().stop().destroy();
    }

    @Test
    public void aDayWithNoCommentsShowsTheEmptyState() throws Exception {
        ActivityController<HotCommentListActivity> controller = open();
        HotCommentListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 10);

        // 可选的第一天：去年 1 月 1 日
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // Opens the date picker. The test expects the backend to have no comments on the chosen
        // day.
        activity.findViewById(R.id.tv_time).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A single row, the empty-state view, replaces the list.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The label pads month and day to two digits, so January 1 shows as 01月01日.
        assertEquals(year + "年01月01日", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        NewsScreens.layout(list);
        TextView empty = (TextView) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.rv_helper_no_data), empty.getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * Lays the list out first so row 0 has a current view holder after adapter changes.
     */
    private static ImageView likeIcon(RecyclerView list) {
        NewsScreens.layout(list);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imv_like);
    }

    /**
     * Item count of the sub-reply list nested inside row 0.
     */
    private static int replies(RecyclerView list) {
        return ((RecyclerView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_sub)).getAdapter().getItemCount();
    }

    private static String likeCount(RecyclerView list) {
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_like_count)).getText().toString();
    }

    /**
     * Looks only at the server's first page of ten. A comment beyond that page fails the test
     * instead of returning a default.
     */
    private static int serverLikes(int commentId) {
        for (HotComment c : Api.getInstance().service.queryHotComment(null, 1, 10).blockingFirst().data.data) {
            if (c.commentId == commentId) {
                return c.likeCount;
            }
        }
        throw new AssertionError("comment " + commentId + " not on the first page");
    }
}
