/*
 * Robolectric tests for the live room's image-text tab. They open a room, switch to the tab, and
 * drive the list through paging and through insert and delete broadcasts sent by a second
 * WebSocket client acting as the anchor. Helpers reach into the fragment's RecyclerView and the
 * MultiTypeAdapter wrapped by DelegateAdapter to read every row, and filter the rows down to
 * TxtImgLive entries. Frames go to the hub as Base64 of JSON, and broadcasts carry the entry JSON
 * as a string inside a unit_broadcast envelope.
 */
package com.ixnevex.fc.android.elive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixnevex.fc.android.elive.ELiveConstant;
import com.ixnevex.fc.android.elive.R;
import com.ixnevex.fc.android.elive.pojo.LiveInfo;
import com.ixnevex.fc.android.elive.pojo.LivePicHead;
import com.ixnevex.fc.android.elive.pojo.TxtImgLive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.bravanex.android.rvhelper.adapter.ext.DelegateAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The live room's image-text tab (LiveInfoFragment) against stubs/server; room 101 has 21 entries (two pages). */
@RunWith(RobolectricTestRunner.class)
public class LiveInfoFragmentTest extends LiveRooms {

    @Test
    public void theImgTxtListPagesAndAppliesTheAnchorsInsertAndDelete() throws Exception {
        LiveRoomActivity activity = open(101, 0, 0);
        View tab = activity.findViewById(R.id.tv_info_tab);
        // The tab is clicked only after it becomes visible.
        await(() -> tab.getVisibility() == View.VISIBLE);
        tab.performClick();
        // The first page holds 20 of the room's 21 entries.
        await(() -> entries(activity).size() == 20);
        List<Object> items = items(activity);
        // Two rows, a LiveInfo and then a LivePicHead, come before the entries, so entry k sits at
        // adapter position k + 2.
        assertTrue(items.get(0) instanceof LiveInfo);
        assertTrue(items.get(1) instanceof LivePicHead);
        assertEquals(9001L, (long) entries(activity).get(0).getId());

        // scrolled to the end, the list fetches page 2
        RecyclerView list = list(activity);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Page 2 adds the one remaining entry, making 21.
        await(() -> entries(activity).size() == 21);

        WebSocket anchor = anchor();
        // Insert broadcast from the anchor for a new entry with id 9100 and one text content
        // block.
        send(anchor, broadcast("{\"action\":\"insert\",\"id\":9100,\"user_name\":\"主播\",\"create_time\":\"2024-05-01 20:05:00\","
                + "\"update_status\":0,\"content\":[{\"type\":1,\"content\":[\"灯光秀开始了\"]}]}"));
        // The inserted entry goes to the top of the entries, and the count rises to 22.
        await(() -> entries(activity).size() == 22 && entries(activity).get(0).getId() == 9100L);
        list.scrollToPosition(0);
        // Waits until position 3 is laid out, so the inserted entry at 2 and the entry after it at
        // 3 both have holders.
        await(() -> list.findViewHolderForAdapterPosition(3) != null);
        // Position 2 is the new entry because of the two rows before it; the expected title is its
        // content text plus a trailing newline.
        assertEquals("灯光秀开始了\n", ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tv_title)).getText().toString());
        // the next entry's picture opens full screen
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imv).performClick();
        // getLatestDialog returns the most recently created dialog, here the one opened by the
        // picture tap.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A delete broadcast names only the id.
        send(anchor, broadcast("{\"action\":\"delete\",\"id\":9001}"));
        // Removing entry 9001 brings the count back to 21 and leaves the inserted 9100 on top.
        await(() -> entries(activity).size() == 21);
        assertTrue(entries(activity).stream().noneMatch(e -> e.getId() == 9001L));
        assertEquals(9100L, (long) entries(activity).get(0).getId());
        // Code 1000 is a normal closure under the WebSocket protocol.
        anchor.close(1000, null);
    }

    @Test
    public void anInsertAfterAFailedFirstPageComesUnderTheHeaderRows() throws Exception {
        LiveRoomActivity activity = open(101, 0, 0);
        // offline("LiveInfoFragment") is called before the tab is clicked, and the wait below
        // expects the whole-list error row.
        offline("LiveInfoFragment");
        View tab = activity.findViewById(R.id.tv_info_tab);
        await(() -> tab.getVisibility() == View.VISIBLE);
        tab.performClick();
        // With no inner items DelegateAdapter shows only its state row at position 0, and its text
        // must equal the rv_helper_error string.
        await(() -> list(activity) != null && list(activity).findViewHolderForAdapterPosition(0) != null
                && activity.getString(R.string.rv_helper_error).contentEquals(
                        ((TextView) list(activity).findViewHolderForAdapterPosition(0).itemView).getText()));

        WebSocket anchor = anchor();
        // Insert into a list that never loaded a page, with new id 9101.
        send(anchor, broadcast("{\"action\":\"insert\",\"id\":9101,\"user_name\":\"主播\",\"create_time\":\"2024-05-01 20:06:00\","
                + "\"update_status\":0,\"content\":[{\"type\":1,\"content\":[\"开场\"]}]}"));
        // The inserted entry becomes the only entry even though no page loaded.
        await(() -> entries(activity).size() == 1);
        // The two header rows still come first, so the entry sits at index 2 as after a normal
        // load.
        assertTrue(items(activity).get(0) instanceof LiveInfo);
        assertTrue(items(activity).get(1) instanceof LivePicHead);
        anchor.close(1000, null);
    }

    // ------------------------------------------------------------------

    /** The anchor's client on room 101's image-text unit, once the app's own image-text socket is bound. */
    private static WebSocket anchor() throws InterruptedException {
        advance(2_000);
        // Waits until the app's image-text socket has logged bind_done under the LiveMainViewModel
        // tag, so the anchor's broadcasts have a bound client to reach.
        await(() -> ShadowLog.getLogsForTag("LiveMainViewModel").stream()
                .anyMatch(l -> l.msg.startsWith("imgWs") && l.msg.contains("bind_done")));
        // A copy-on-write list because OkHttp calls onMessage on its own thread while the test
        // thread reads the list.
        List<String> anchorIn = new java.util.concurrent.CopyOnWriteArrayList<>();
        WebSocket anchor = new OkHttpClient().newWebSocket(new Request.Builder().url(ELiveConstant.WS_URL).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        anchorIn.add(text);
                    }
                });
        // Binds this client to room 101's imgtxt unit, then waits for the hub's bind_done reply
        // before returning.
        send(anchor, "{\"type\":\"bind\",\"room_id\":101,\"unit\":\"imgtxt\",\"user_id\":\"liver7\"}");
        await(() -> anchorIn.stream().anyMatch(m -> m.contains("bind_done")));
        return anchor;
    }

    private static RecyclerView list(LiveRoomActivity activity) {
        // Whatever fragment is in live_panel_container is cast to LiveInfoFragment, so the
        // image-text tab must be the one shown.
        LiveInfoFragment tab = (LiveInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_panel_container);
        // Returns null until both the fragment and its view exist, so the await conditions can
        // poll it before the tab loads.
        return tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> items(LiveRoomActivity activity) {
        RecyclerView list = list(activity);
        // An empty list before the view exists makes the awaited conditions come out false instead
        // of throwing.
        if (list == null) return new ArrayList<>();
        // The RecyclerView's adapter is the DelegateAdapter, and its inner MultiTypeAdapter holds
        // every row, header rows included.
        return (List<Object>) ((DelegateAdapter<MultiTypeAdapter>) list.getAdapter()).getAdapter().getItems();
    }

    private static List<TxtImgLive> entries(LiveRoomActivity activity) {
        List<TxtImgLive> out = new ArrayList<>();
        // Keeps only TxtImgLive rows and drops the header rows, so entry indices start at 0.
        for (Object o : items(activity)) if (o instanceof TxtImgLive) out.add((TxtImgLive) o);
        return out;
    }

    private static String broadcast(String data) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", "unit_broadcast");
        // The entry JSON is added as a string value under data, not as a nested object.
        msg.addProperty("data", data);
        return msg.toString();
    }

    /** A hub frame: Base64 of the JSON. */
    private static void send(WebSocket socket, String json) {
        // NO_WRAP keeps the Base64 free of inserted line breaks, so one JSON message goes out as a
        // single text frame.
        socket.send(Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
