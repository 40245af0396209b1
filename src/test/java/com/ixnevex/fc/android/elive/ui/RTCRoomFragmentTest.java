/*
 * Walks the reader's co-host request in room 101 through four outcomes in one room session: a
 * refusal, silence until the timeout, an acceptance that joins and publishes to the RTC room, and
 * a kick-out. Anchor joins the socket hub as user 70, decodes each unit_broadcast, records a
 * startVoiceChat applicant and may reply with a typed answer. RtcPeer joins the RTC room as master
 * and logs join, publish and leave events as strings. status reads the RTC state from
 * LiveMainViewModel through the main fragment. Each phase closes its Anchor before creating the
 * next, so that only one answers, and closeAnchor closes the last one.
 */
package com.ixnevex.fc.android.elive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.util.Base64;

import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnevex.fc.android.elive.ELiveConstant;
import com.ixnevex.fc.android.elive.R;
import com.ixnevex.fc.android.elive.rtc.RTCRoomStatus;
import com.qiniu.droid.rtc.QNAudioVolumeInfo;
import com.qiniu.droid.rtc.QNCameraVideoTrackConfig;
import com.qiniu.droid.rtc.QNPublishResultCallback;
import com.qiniu.droid.rtc.QNClientEventListener;
import com.qiniu.droid.rtc.QNConnectionDisconnectedInfo;
import com.qiniu.droid.rtc.QNConnectionState;
import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNMediaRelayState;
import com.qiniu.droid.rtc.QNRTC;
import com.qiniu.droid.rtc.QNRTCClient;
import com.qiniu.droid.rtc.QNRemoteAudioTrack;
import com.qiniu.droid.rtc.QNRemoteTrack;
import com.qiniu.droid.rtc.QNRemoteVideoTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** Co-hosting in room 101 (the only one open to it): the reader (member 1) applies, a socket client answers as the anchor. */
@RunWith(RobolectricTestRunner.class)
public class RTCRoomFragmentTest extends LiveRooms {

    /**
     * The current phase's anchor client. It is replaced per phase and closed after the test.
     */
    private Anchor anchor;

    @Before
    public void grantPermissions() {
        // Grants camera, microphone and storage up front, so permission checks pass without a
        // prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeAnchor() {
        if (anchor != null) anchor.close();
    }

    @Test
    public void refusalAndTimeoutReturnToIdleAcceptJoinsAndKickOutEndsTheLink() throws Exception {
        // The sockets must be bound, or the reader's request would not reach the anchor through
        // the hub.
        LiveRoomActivity activity = openWithSockets(101);
        anchor = new Anchor("refuseVoiceChat");
        activity.findViewById(R.id.tv_rtc_room).performClick();
        await(() -> "主播拒绝连麦".equals(text(activity, R.id.tv_top_tips)));
        assertEquals(RTCRoomStatus.IDLE, status(activity));
        // Closed before the next anchor connects, so a refusal cannot answer the next request.
        anchor.close();

        // A null answer makes this anchor record the applicant without replying.
        anchor = new Anchor(null);
        activity.findViewById(R.id.tv_rtc_room).performClick();
        // The applicant becomes 1, the reader's member id, once the broadcast reaches the anchor.
        await(() -> anchor.applicant == 1L);
        assertEquals(RTCRoomStatus.WAIT_ACCEPT, status(activity));
        // the anchor takes another viewer meanwhile; the reader's request keeps waiting
        anchor.answer("acceptVoiceChat", 2);
        await(() -> ShadowLog.getLogsForTag("LiveMainViewModel").stream().anyMatch(l -> l.msg.contains("acceptVoiceChat")));
        // Together these steps pin the wait timeout: still waiting after 39 s of looper time, idle
        // after 40 s.
        advance(39_000);
        assertEquals(RTCRoomStatus.WAIT_ACCEPT, status(activity));
        advance(1_000);
        assertEquals(RTCRoomStatus.IDLE, status(activity));
        // A timed-out request shows the same tip as a refusal.
        assertEquals("主播拒绝连麦", text(activity, R.id.tv_top_tips));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.live_rtc_container));
        anchor.close();

        anchor = new Anchor("acceptVoiceChat");
        RtcPeer master = new RtcPeer();
        // The master joins before the request so that it hears the reader join. It becomes events
        // element 0, as asserted below.
        master.client.join("rtc-101-70", "master");
        activity.findViewById(R.id.tv_rtc_room).performClick();
        // accepted: the token comes, the link button turns to leave, the master hears the reader join and publish
        await(() -> master.events.contains("published 1 MICROPHONE,CAMERA"));
        assertEquals(1L, anchor.applicant);
        assertEquals(RTCRoomStatus.ACCEPTED, status(activity));
        assertEquals("结束连麦", text(activity, R.id.tv_rtc_room));
        assertEquals("joined 1", master.events.get(0));

        // The kick-out custom message goes to user "1", the reader, only.
        master.client.sendMessage(Collections.singletonList("1"), "m1", RTCRoomFragment.CUSTOM_MESSAGE_KICKOUT);
        await(() -> "您被踢出房间".equals(text(activity, R.id.tv_top_tips)));
        // One frame lets the removal of the RTC fragment commit.
        advance(16);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.live_rtc_container));
        assertEquals(RTCRoomStatus.IDLE, status(activity));
        assertEquals("申请连麦", text(activity, R.id.tv_rtc_room));
        // Leaving the RTC room is observed by the master as "left 1".
        await(() -> master.events.contains("left 1"));
        master.client.leave();
    }

    // ------------------------------------------------------------------

    /** The anchor's socket client in room 101: records who applied and answers with the given type (none: silent). */
    private static final class Anchor extends WebSocketListener {
        /**
         * Null means the anchor stays silent.
         */
        final String answer;
        final WebSocket socket;
        /**
         * Volatile, because OkHttp's socket thread writes it while the test thread reads it in
         * await.
         */
        volatile long applicant;

        Anchor(String answer) throws InterruptedException {
            this.answer = answer;
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(ELiveConstant.WS_URL).build(), this);
            // The constructor blocks until bind_done arrives. await keeps the main looper running
            // meanwhile.
            await(() -> bound);
        }

        volatile boolean bound;

        @Override
        public void onMessage(WebSocket ws, String text) {
            // Incoming frames are parsed as plain JSON text, while send Base64-encodes outgoing
            // ones.
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            String type = msg.get("type").getAsString();
            if ("bind".equals(type)) {
                // Answers the hub's bind prompt by joining room 101, unit live, as user 70.
                send("{\"type\":\"bind\",\"room_id\":101,\"unit\":\"live\",\"user_id\":\"70\"}");
            } else if ("bind_done".equals(type)) {
                bound = true;
            } else if ("unit_broadcast".equals(type)) {
                // The data field is URL-encoded JSON and is decoded before parsing.
                JsonObject data = JsonParser.parseString(decode(msg.get("data").getAsString())).getAsJsonObject();
                // Only messages of type startVoiceChat are handled; messages without a type, or of
                // another type, are ignored.
                if (data.has("type") && "startVoiceChat".equals(data.get("type").getAsString())) {
                    applicant = data.get("user_id").getAsLong();
                    if (answer != null) answer(answer, applicant);
                }
            }
        }

        void answer(String type, long audience) {
            // For example, answer("acceptVoiceChat", 2) builds
            // {"type":"acceptVoiceChat","user_id":70,"audience_id":2}, which is URL-encoded into
            // the broadcast's data.
            String reply = "{\"type\":\"" + type + "\",\"user_id\":70,\"audience_id\":" + audience + "}";
            send("{\"type\":\"unit_broadcast\",\"room_id\":101,\"unit\":\"live\",\"user_id\":\"70\",\"data\":\""
                    + encode(reply) + "\"}");
        }

        void send(String json) {
            // Every outgoing frame is the Base64 of the JSON's UTF-8 bytes, on a single line.
            socket.send(Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }

        void close() {
            // 1000 is the normal-closure code.
            socket.close(1000, null);
        }
    }

    /** Another user of the RTC room, with a record of what its client hears. */
    private static final class RtcPeer implements QNClientEventListener {
        /**
         * A copy-on-write list lets the test call contains and get while the client's callbacks
         * append.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * The client is created with this object as its event listener.
         */
        final QNRTCClient client = QNRTC.createClient(this);

        @Override public void onConnectionStateChanged(QNConnectionState state, QNConnectionDisconnectedInfo info) { }
        @Override public void onUserJoined(String id, String userData) { events.add("joined " + id); }
        @Override public void onUserReconnecting(String id) { }
        @Override public void onUserReconnected(String id) { }
        @Override public void onUserLeft(String id) { events.add("left " + id); }

        @Override
        public void onUserPublished(String id, List<QNRemoteTrack> tracks) {
            List<String> tags = new ArrayList<>();
            for (QNRemoteTrack t : tracks) tags.add(t.getTag());
            // For example, "published 1 MICROPHONE,CAMERA" lists the track tags in the order
            // received.
            events.add("published " + id + " " + String.join(",", tags));
        }

        @Override public void onUserUnpublished(String id, List<QNRemoteTrack> tracks) { }
        @Override public void onSubscribed(String id, List<QNRemoteAudioTrack> a, List<QNRemoteVideoTrack> v) { }
        @Override public void onMessageReceived(QNCustomMessage message) { }
        @Override public void onMediaRelayStateChanged(String relayRoom, QNMediaRelayState state) { }
        @Override public void onUserVolumeIndication(List<QNAudioVolumeInfo> list) { }
    }

    private static RTCRoomStatus status(LiveRoomActivity activity) {
        // The main fragment owns LiveMainViewModel, so the status is read through it.
        LiveMainFragment main = (LiveMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_main_container);
        return ViewModelProviders.of(main).get(LiveMainViewModel.class).getMRtcStatus();
    }

    private static String encode(String s) {
        try {
            // UTF-8 is always supported, so the catch cannot run in practice.
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
