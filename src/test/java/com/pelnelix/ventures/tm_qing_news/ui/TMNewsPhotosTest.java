/*
 * Drives the photo gallery screens against the test backend. login() writes a member record into
 * shared preferences. One test opens the gallery from the home list, sends a comment with an
 * emoticon and reads it back on the comments screen. The other stars and unstars the gallery and
 * checks the server's count through Api. Screens started by clicks are captured from Robolectric's
 * shadow as intents, built by hand and destroyed at the end.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreens.firstPageList;
import static com.pelnelix.ventures.tm_qing_news.ui.NewsScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.bravanex.android.rvhelper.adapter.ext.DelegateAdapter;

@RunWith(RobolectricTestRunner.class)
public class TMNewsPhotosTest {

    /** 服务端数据里的图集（推荐频道，5 张图） */
    private static final int PHOTOS_ID = 1060;
    /**
     * Member used by the comment test; the star test logs in as 31.
     */
    private static final int MEMBER = 1;

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    /**
     * Writes the member as JSON under tm_user in the tm_shared_p preferences; commit() writes
     * synchronously, so the record is there before any activity starts.
     */
    static void login(int memberId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("tm_shared_p", Context.MODE_PRIVATE).edit()
                .putString("tm_user", "{\"member_id\":" + memberId + ",\"member_nickname\":\"测试" + memberId
                        + "\",\"mobile\":\"13800000000\",\"token\":\"t" + memberId + "\"}").commit();
    }

    @Test
    public void aCommentWithAnEmoticonSentFromTheGalleryShowsInItsComments() throws Exception {
        login(MEMBER);
        // 首页的图集条目打开图集
        ActivityController<TMNewsMainActivity> home = Robolectric.buildActivity(TMNewsMainActivity.class).setup();
        RecyclerView list = firstPageList(home.get());
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        List<?> items = ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems();
        int position = -1;
        // The loop keeps the last matching index; it stays -1 if the gallery item is absent.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Information && ((Information) items.get(i)).informationId == PHOTOS_ID) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        // The list is laid out once before scrolling, and again after, because the scroll only
        // takes effect on the next layout and only then does the holder exist.
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertNotNull(intent);

        ActivityController<TMNewsPhotosActivity> controller = Robolectric.buildActivity(TMNewsPhotosActivity.class, intent).setup();
        TMNewsPhotosActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // 5 张图加末尾的推荐页
        TestBackend.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);

        // 表情面板里点第一个表情，它进了输入框
        activity.findViewById(R.id.emoji).performClick();
        ViewGroup panel = activity.findViewById(R.id.fl_emoji);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView grid = (RecyclerView) panel.getChildAt(0);
        layout(grid);
        // Clicking the first emoticon cell puts its code in the field; the text is then inserted
        // at 0, ahead of that code.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText input = activity.findViewById(R.id.et_input);
        // The nanoTime suffix makes the text unique per run, so the comment read back at position
        // 0 is this one.
        String text = "花开了" + System.nanoTime();
        input.getText().insert(0, text);
        assertEquals(text + "[微笑]", input.getText().toString());

        ShadowToast.reset();
        // Enter released in the input sends the comment; success shows only as a toast, which is
        // awaited.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestBackend.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // 评论页从服务端读到它，表情显示成图片
        activity.findViewById(R.id.rl_pinlun).performClick();
        // The comment button starts the comments screen, captured as an intent like the gallery
        // was.
        Intent commentsIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        ActivityController<TMPhotosCommentsActivity> comments = Robolectric.buildActivity(TMPhotosCommentsActivity.class, commentsIntent).setup();
        RecyclerView commentList = comments.get().findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        DelegateAdapter<TMPhotosCommentsActivity.CommentAdapter> adapter = (DelegateAdapter<TMPhotosCommentsActivity.CommentAdapter>) commentList.getAdapter();
        TestBackend.waitUntil(() -> adapter.getAdapter().getItemCount() > 0);
        assertEquals(text + "[微笑]", adapter.getAdapter().datas.get(0).commentContent);
        layout(commentList);
        TextView content = commentList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content);
        // Exactly one ImageSpan shows that the emoticon code was drawn as a picture.
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);

        // Screens are torn down in reverse order of opening.
        comments.pause().stop().destroy();
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void starThenUnstarLeavesTheCountAsItWas() throws Exception {
        // A different member from MEMBER, so this test's star state is its own.
        login(31);
        int before = starCount();
        // Started from the application context, so the intent is read from the application's
        // shadow.
        NavigateUtils.navigate2Pic(RuntimeEnvironment.getApplication(), PHOTOS_ID, 1, "图集");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TMNewsPhotosActivity> controller = Robolectric.buildActivity(TMNewsPhotosActivity.class, intent).setup();
        TMNewsPhotosActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TestBackend.waitUntil(() -> pager.getAdapter() != null);

        ShadowToast.reset();
        activity.findViewById(R.id.collect).performClick();
        // Waits for any toast, then checks its text, so a failure message shows what came back.
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, starCount());

        ShadowToast.reset();
        activity.findViewById(R.id.collect).performClick();
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before, starCount());
        controller.pause().stop().destroy();
    }

    private static int starCount() {
        // Reads the star count straight from the server, blocking until the first response
        // arrives.
        return Api.getInstance().service.getInfoDetails(PHOTOS_ID, 0, 0).blockingFirst().details.starCount;
    }
}
