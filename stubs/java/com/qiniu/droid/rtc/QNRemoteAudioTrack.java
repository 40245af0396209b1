// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): another user's audio.
package com.qiniu.droid.rtc;

public class QNRemoteAudioTrack extends QNRemoteTrack { QNRemoteAudioTrack(QNTrack t, String user) { super(t, user); } }
