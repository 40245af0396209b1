// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): a room client; rooms live in this process and every
// listener call is posted to the main thread, in the order the SDK reports them.
package com.qiniu.droid.rtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rooms are kept in this process alone. Clients created here meet only each other, no media flows,
 * and reconnection, relay and volume events are never reported. The Qiniu SDK instead joins rooms
 * on its service.
 */
public class QNRTCClient {
    /** room name → joined clients; the token "NAME-USERID" names both */
    private static final Map<String, List<QNRTCClient>> ROOMS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final QNClientEventListener listener;
    private QNLiveStreamingListener liveListener;
    private String room, userID, userData;
    private final List<QNLocalTrack> published = new ArrayList<>();
    private final List<QNTranscodingLiveStreamingTrack> transcoding = new ArrayList<>();

    QNRTCClient(QNClientEventListener listener) { this.listener = listener; }

    public void setLiveStreamingListener(QNLiveStreamingListener l) { liveListener = l; }

    public String getUserID() { return userID; }

    public void join(String token) { join(token, ""); }

    /** CONNECTING, then CONNECTED; the newcomer then hears of each user already there and their tracks. */
    public void join(String token, String userData) {
        synchronized (ROOMS) {
            if (room != null) return;
            post(() -> listener.onConnectionStateChanged(QNConnectionState.CONNECTING, null));
            // The token is split at its last hyphen into room name and user ID, so "live-a-u7"
            // joins room "live-a" as "u7". The Qiniu SDK instead takes a signed room token issued
            // by an app server.
            int cut = token == null ? -1 : token.lastIndexOf('-');
            if (cut <= 0 || cut == token.length() - 1) {
                post(() -> listener.onConnectionStateChanged(QNConnectionState.DISCONNECTED,
                        new QNConnectionDisconnectedInfo(QNConnectionDisconnectedInfo.Reason.ERROR, 10001, "invalid token")));
                return;
            }
            List<QNRTCClient> users = ROOMS.computeIfAbsent(token.substring(0, cut), k -> new ArrayList<>());
            String id = token.substring(cut + 1);
            for (QNRTCClient c : users) {
                if (id.equals(c.userID)) {
                    post(() -> listener.onConnectionStateChanged(QNConnectionState.DISCONNECTED,
                            new QNConnectionDisconnectedInfo(QNConnectionDisconnectedInfo.Reason.ERROR, 10022, "user already joined")));
                    return;
                }
            }
            room = token.substring(0, cut);
            userID = id;
            this.userData = userData == null ? "" : userData;
            post(() -> listener.onConnectionStateChanged(QNConnectionState.CONNECTED, null));
            for (QNRTCClient c : users) {
                String cid = c.userID, cdata = c.userData;
                post(() -> listener.onUserJoined(cid, cdata));
                c.post(() -> c.listener.onUserJoined(id, this.userData));
                if (!c.published.isEmpty()) deliver(c, this, new ArrayList<>(c.published), true);
            }
            users.add(this);
        }
    }

    public void leave() {
        synchronized (ROOMS) {
            if (room == null) return;
            List<QNRTCClient> users = ROOMS.get(room);
            users.remove(this);
            for (QNRTCClient c : users) {
                if (!published.isEmpty()) deliver(this, c, new ArrayList<>(published), false);
                String id = userID;
                c.post(() -> c.listener.onUserLeft(id));
            }
            if (users.isEmpty()) ROOMS.remove(room);
            room = null;
            published.clear();
        }
    }

    public void publish(QNPublishResultCallback callback, QNLocalTrack... tracks) {
        publish(callback, Arrays.asList(tracks));
    }

    /** The publisher hears onPublished first; the others then see the tracks and are subscribed to them. */
    public void publish(QNPublishResultCallback callback, List<? extends QNLocalTrack> tracks) {
        synchronized (ROOMS) {
            if (room == null) {
                post(() -> callback.onError(20111, "not in a room"));
                return;
            }
            List<QNLocalTrack> added = new ArrayList<>();
            for (QNLocalTrack t : tracks) {
                if (!t.destroyed && !published.contains(t)) added.add(t);
            }
            published.addAll(added);
            post(callback::onPublished);
            for (QNRTCClient c : ROOMS.get(room)) {
                if (c != this && !added.isEmpty()) deliver(this, c, added, true);
            }
        }
    }

    public void unpublish(QNLocalTrack... tracks) {
        synchronized (ROOMS) {
            List<QNLocalTrack> gone = new ArrayList<>();
            for (QNLocalTrack t : tracks) {
                if (published.remove(t)) gone.add(t);
            }
            if (room == null || gone.isEmpty()) return;
            for (QNRTCClient c : ROOMS.get(room)) {
                if (c != this) deliver(this, c, gone, false);
            }
        }
    }

    /** Sends a custom message to the given users of the room (everyone else when users is empty). */
    public void sendMessage(List<String> users, String messageId, String content) {
        synchronized (ROOMS) {
            if (room == null) return;
            QNCustomMessage msg = new QNCustomMessage(messageId, userID, content);
            for (QNRTCClient c : ROOMS.get(room)) {
                if (c != this && (users == null || users.isEmpty() || users.contains(c.userID))) {
                    c.post(() -> c.listener.onMessageReceived(msg));
                }
            }
        }
    }

    /**
     * Tracks are only recorded in the local list and the update is echoed to the listener; no
     * merged stream is pushed to a CDN.
     */
    public void setTranscodingLiveStreamingTracks(String streamID, List<QNTranscodingLiveStreamingTrack> tracks) {
        transcoding.removeAll(tracks);
        transcoding.addAll(tracks);
        if (liveListener != null) post(() -> liveListener.onTranscodingTracksUpdated(streamID));
    }

    public void removeTranscodingLiveStreamingTracks(String streamID, List<QNTranscodingLiveStreamingTrack> tracks) {
        transcoding.removeAll(tracks);
        if (liveListener != null) post(() -> liveListener.onTranscodingTracksUpdated(streamID));
    }

    /**
     * onStopped is reported for whatever stream ID the config holds, even if no push was ever
     * started.
     */
    public void stopLiveStreaming(QNDirectLiveStreamingConfig config) {
        if (config != null && liveListener != null) post(() -> liveListener.onStopped(config.getStreamID()));
    }

    public void stopLiveStreaming(QNTranscodingLiveStreamingConfig config) {
        if (config != null && liveListener != null) post(() -> liveListener.onStopped(config.getStreamID()));
    }

    /** Tells `to` that `from` published (then subscribes it) or unpublished these tracks. */
    private static void deliver(QNRTCClient from, QNRTCClient to, List<QNLocalTrack> tracks, boolean published) {
        List<QNRemoteTrack> remote = new ArrayList<>();
        List<QNRemoteAudioTrack> audio = new ArrayList<>();
        List<QNRemoteVideoTrack> video = new ArrayList<>();
        for (QNLocalTrack t : tracks) {
            if (t.audio) {
                QNRemoteAudioTrack a = new QNRemoteAudioTrack(t, from.userID);
                audio.add(a);
                remote.add(a);
            } else {
                QNRemoteVideoTrack v = new QNRemoteVideoTrack(t, from.userID);
                video.add(v);
                remote.add(v);
            }
        }
        String id = from.userID;
        if (published) {
            to.post(() -> to.listener.onUserPublished(id, remote));
            to.post(() -> to.listener.onSubscribed(id, audio, video));
        } else {
            to.post(() -> to.listener.onUserUnpublished(id, remote));
        }
    }

    private void post(Runnable r) { MAIN.post(r); }
}
