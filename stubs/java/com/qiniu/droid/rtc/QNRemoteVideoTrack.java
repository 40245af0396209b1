// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): another user's video.
package com.qiniu.droid.rtc;

public class QNRemoteVideoTrack extends QNRemoteTrack { QNRemoteVideoTrack(QNTrack t, String user) { super(t, user); } }
