// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): another user's track.
package com.qiniu.droid.rtc;

public abstract class QNRemoteTrack extends QNTrack {
    QNRemoteTrack(QNTrack source, String userID) { super(source.trackID, source.tag, userID, source.audio); }
}
