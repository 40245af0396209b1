/*
 * Exercises LiveRoomActivity end to end in Robolectric against the backend. It covers room
 * details, the follow state, the panel back stack, comments relayed between two clients, batched
 * likes, sliding to the next room, a second sign-in, the input bar over the keyboard, recommended
 * rooms and an unknown room. Rooms are opened through LiveRooms, and the main looper is driven
 * with advance and await. UI text is compared with the same data fetched through saas. Where the
 * app acts on timers (the 20 s online poll, the 2 s socket delay, the 2 s like batch), the test
 * moves the paused looper clock itself. Helpers at the end read the comment list, synthesize a
 * swipe and query the online and like-log endpoints.
 */
package com.ixnevex.fc.android.elive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnevex.fc.android.elive.R;
import com.ixnevex.fc.android.elive.network.SaasApi;
import com.ixnevex.fc.android.elive.pojo.Comment;
import com.pelnelix.ventures.config.TMServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplay;


import me.drakeet.multitype.MultiTypeAdapter;

/** The live room against stubs/server: the reader (token tok-reader) is signed in. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest extends LiveRooms {

    @Test
    public void enteringARoomShowsItsAnchorStatusLikesAndOnlineCount() throws Exception {
        // Plate 1 with plate live 101 places the room in a plate, which the slide test below also
        // uses.
        LiveRoomActivity activity = open(101, 1, 101);
        // Fetches the room details directly, so the likes count is compared with server data
        // rather than a fixed number.
        JsonObject room = saas("live/api/index/101").getAsJsonObject("data");
        assertEquals("市融媒体中心", text(activity, R.id.tv_name));
        assertEquals("直播中", text(activity, R.id.tv_live_status));
        assertEquals(room.get("favour_count").getAsString(), text(activity, R.id.tv_like_num));

        // the room's online list is polled every 20 s; by then the app's heartbeat session counts
        await(() -> online(101).get("online_num").getAsInt() > 0);
        // Moves the looper clock a full poll interval so that the online list is fetched again.
        advance(20_000);
        JsonObject online = online(101);
        // Compared as strings, because the count view shows online_num as plain text.
        await(() -> online.get("online_num").getAsString().equals(text(activity, R.id.tv_scan_num)));
        RecyclerView users = activity.findViewById(R.id.user_rv);
        // One adapter item per user_list entry on the first page of up to 50.
        assertEquals(online.getAsJsonArray("user_list").size(), users.getAdapter().getItemCount());
    }

    @Test
    public void followingTheAnchorIsKeptByTheServer() throws Exception {
        LiveRoomActivity activity = open(102, 0, 0);
        View follow = activity.findViewById(R.id.iv_follow);
        // the anchor's info (fans, follow state) has come
        await(() -> !text(activity, R.id.tv_fans_num).isEmpty() && follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        await(() -> activity.findViewById(R.id.tv_followed).getVisibility() == View.VISIBLE);
        // Checks the server's flag for matrix 8, not just the followed label, so the follow is
        // known to have been stored.
        assertEquals(1, saas("live/api/presents/liverInfo?matrixid=8").getAsJsonObject("data").get("is_follow").getAsInt());
    }

    @Test
    public void panelsStackOverTheRoomAndBackClosesThemOneByOne() throws Exception {
        LiveRoomActivity activity = open(102, 0, 0);
        // Opens the more panel and then the ranking over it. advance(16) runs one frame so that
        // both transactions commit, giving two back stack entries.
        activity.findViewById(R.id.imv_more).performClick();
        activity.findViewById(R.id.tv_scan_num).performClick();
        advance(16);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.live_panel_container)
                instanceof LiveContributionFragment);
        // Each back press pops one entry, so the more panel comes back on top.
        activity.onBackPressed();
        advance(16);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.live_panel_container)
                instanceof LiveMoreFragment);
        activity.onBackPressed();
        advance(16);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.live_panel_container));
        // Once the panels are gone, the last back press empties the container without finishing
        // the activity.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aCommentReachesAnotherClientOfTheRoomThroughTheHub() throws Exception {
        LiveRoomActivity sender = open(104, 0, 0);
        // A second activity in the same room acts as another client of the hub.
        LiveRoomActivity other = open(104, 0, 0);
        // comments load and both sockets connect 2 s after entering; each client's own welcome comes back once bound
        advance(2_000);
        await(() -> text(sender, R.id.welcome_view).contains("进入了直播间")
                && text(other, R.id.welcome_view).contains("进入了直播间"));

        // The nanoTime suffix makes the text unique, since stored comments persist across runs.
        String words = "灯光真好看 " + System.nanoTime();
        ((EditText) sender.findViewById(R.id.et_input)).setText(words);
        sender.findViewById(R.id.tv_send).performClick();
        // The sender must show its own comment, and the other client must show it as well.
        await(() -> hasComment(sender, words) && hasComment(other, words));
        JsonArray stored = saas("live/api/index/comment?live_id=104&scroll_type=up&page=1&limit=20")
                .getAsJsonObject("data").getAsJsonArray("data");
        // The test expects the newest comment to be the last entry of this first page of 20 with
        // scroll_type up.
        assertEquals(words, stored.get(stored.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void likeTapsAreSentAsOneAddLike() throws Exception {
        LiveRoomActivity activity = open(101, 0, 0);
        // The size of the like log before tapping; exactly one entry must be added.
        int posts = likeLog(101).size();
        View heart = activity.findViewById(R.id.imv_heart);
        // Three taps 300 ms apart, each well inside 2 s of the previous one, so they fall into one
        // batch.
        for (int i = 0; i < 3; i++) {
            heart.performClick();
            advance(300);
        }
        // the batch goes out once 2 s have passed without a tap
        long end = System.currentTimeMillis() + 10_000;
        while (likeLog(101).size() == posts && System.currentTimeMillis() < end) {
            advance(200);
            Thread.sleep(50);
        }
        JsonArray log = likeLog(101);
        assertEquals(posts + 1, log.size());
        // The single post must carry like_num 3, one per tap.
        assertEquals(3, log.get(log.size() - 1).getAsJsonObject().get("like_num").getAsInt());
    }

    @Test
    public void slidingUpReachesTheNextRoomOfThePlate() throws Exception {
        LiveRoomActivity activity = open(101, 1, 101);
        LiveRoomViewModel vm = ViewModelProviders.of(activity).get(LiveRoomViewModel.class);
        View recommend = activity.findViewById(R.id.tv_recommend);
        // Waiting for both a possible Next slide and a visible recommend button means the plate
        // and room data have loaded.
        await(() -> vm.canSlideTo(com.ixnevex.fc.android.elive.view.gallery.Direction.Next)
                && recommend.getVisibility() == View.VISIBLE);
        // From y 1000 to y 200 is an upward swipe, which moves to the next room.
        fling(activity, 1000, 200);
        await(() -> "市政务服务中心".equals(text(activity, R.id.tv_name)));
        assertEquals(102L, vm.getMRoomId());
        assertEquals("政务服务面对面", activity.getRoomDetails().getName());
        // room 102 has the intro alone: no recommended rooms, no image-text live
        assertEquals(View.GONE, recommend.getVisibility());
        // With no image-text live, getMHaveImgTxt stays false.
        assertTrue(!vm.getMHaveImgTxt());
    }

    @Test
    public void anotherSignInIsSentWithItsOwnToken() throws Exception {
        open(103, 0, 0);
        // Writes the viewer into both preference stores after a room has already been opened with
        // the reader.
        signIn("{\"member_id\":3,\"member_name\":\"viewer\",\"token\":\"tok-viewer\"}");
        // The shared service must now send tok-viewer, so the server answers with member 3 rather
        // than 1.
        assertEquals(3L, (long) SaasApi.INSTANCE.getService().getMyInfo().blockingFirst().getData().getId());
    }

    @Test
    public void theInputBarFollowsTheKeyboardAsItsHeightChanges() throws Exception {
        LiveRoomActivity activity = open(102, 0, 0);
        View bar = activity.findViewById(R.id.input_layout);
        // The full height is read once, before the loop shrinks the display.
        int full = ShadowDisplay.getDefaultDisplay().getHeight();
        // the keyboard opens, a suggestion row comes and goes, the keyboard closes
        for (int keyboard : new int[]{0, 300, 400, 350, 0}) {
            // Shrinks the display height by the keyboard height to mimic the visible area a
            // keyboard leaves.
            Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(full - keyboard);
            // Robolectric does not run a layout pass here, so the global layout callback is
            // dispatched by hand.
            activity.findViewById(R.id.root_view).getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(keyboard == 0 ? View.INVISIBLE : View.VISIBLE, bar.getVisibility());
            // The bar's bottom margin equals the keyboard height each time. For example, it is 400
            // while the suggestion row is shown and 350 after it goes.
            if (keyboard > 0) assertEquals(keyboard, ((android.widget.FrameLayout.LayoutParams) bar.getLayoutParams()).bottomMargin);
        }
    }

    @Test
    public void aRecommendedRoomOpensInPlace() throws Exception {
        LiveRoomActivity activity = open(101, 0, 0);
        View button = activity.findViewById(R.id.tv_recommend);
        await(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        RecyclerView list = activity.findViewById(R.id.rv_recommend);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        // room 101 recommends 102 and 104 (a replay)
        assertEquals("回放", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.type)).getText());
        // Position 0 is room 102, and tapping its thumbnail must switch rooms within the same
        // activity.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb).performClick();
        await(() -> activity.getRoomDetails() != null && "政务服务面对面".equals(activity.getRoomDetails().getName()));
        // Picking a room hides the recommend list.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("欢迎来到「政务服务面对面」", text(activity, R.id.welcome_room_view));
    }

    @Test
    public void aRoomTheServerLacksShowsNoRoom() throws Exception {
        // openNoWait, because tv_name never fills for an unknown room and open would time out.
        LiveRoomActivity activity = openNoWait(999, 0, 0);
        LiveRoomViewModel vm = ViewModelProviders.of(activity).get(LiveRoomViewModel.class);
        // There is no condition to await, so the test runs the looper for 2 s of real time and
        // then checks that nothing appeared.
        long end = System.currentTimeMillis() + 2_000;
        while (System.currentTimeMillis() < end) {
            advance(16);
            Thread.sleep(10);
        }
        // The server's message confirms that room 999 does not exist.
        assertEquals("直播间不存在: 999", saas("live/api/index/999").get("msg").getAsString());
        assertNull(vm.getMRoomDetails().getValue());
        // No main fragment is added without room details, yet the activity stays open.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.live_main_container));
        assertTrue(!activity.isFinishing());
    }

    // ------------------------------------------------------------------

    private static boolean hasComment(LiveRoomActivity activity, String words) {
        RecyclerView list = activity.findViewById(R.id.msg_recycler_view);
        // The adapter mixes item types, so only Comment items are compared, and their content must
        // match exactly.
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof Comment && words.equals(((Comment) item).getContent())) return true;
        }
        return false;
    }

    /** A quick vertical swipe on the screen, from y0 to y1. */
    private static void fling(LiveRoomActivity activity, float y0, float y1) {
        // Every event shares the down time t, and event times advance from it.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y0, 0));
        // Four moves at 1/5 to 4/5 of the way, 10 ms apart. From 1000 to 200 they land at 840,
        // 680, 520 and 360, followed by the up event at 200 after 50 ms.
        for (int i = 1; i <= 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300, y0 + (y1 - y0) * i / 5, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, y1, 0));
    }

    private static JsonObject online(long roomId) {
        // The first page of up to 50 online users, holding online_num and user_list.
        return saas("live/api/index/getLineUser?live_id=" + roomId + "&limit=50&page=1").getAsJsonObject("data");
    }

    private static JsonArray likeLog(long roomId) {
        // The like posts the server has recorded for the room, with the newest last.
        return saas("live/api/index/likeLog?live_id=" + roomId).getAsJsonArray("data");
    }
}
