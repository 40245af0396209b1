// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): room events of a client.
package com.qiniu.droid.rtc;

import java.util.List;

public interface QNClientEventListener {
    void onConnectionStateChanged(QNConnectionState state, QNConnectionDisconnectedInfo info);
    void onUserJoined(String remoteUserID, String userData);
    void onUserReconnecting(String remoteUserID);
    void onUserReconnected(String remoteUserID);
    void onUserLeft(String remoteUserID);
    void onUserPublished(String remoteUserID, List<QNRemoteTrack> trackList);
    void onUserUnpublished(String remoteUserID, List<QNRemoteTrack> trackList);
    void onSubscribed(String remoteUserID, List<QNRemoteAudioTrack> remoteAudioTracks, List<QNRemoteVideoTrack> remoteVideoTracks);
    void onMessageReceived(QNCustomMessage message);
    void onMediaRelayStateChanged(String relayRoom, QNMediaRelayState state);
    void onUserVolumeIndication(List<QNAudioVolumeInfo> userVolumeList);
}
