// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): a published audio or video track.
package com.qiniu.droid.rtc;

public abstract class QNTrack {
    private static int next;
    final String trackID, tag, userID;
    final boolean audio;
    QNTrack(String trackID, String tag, String userID, boolean audio) {
        this.trackID = trackID != null ? trackID : "t" + nextId(); this.tag = tag; this.userID = userID; this.audio = audio;
    }
    private static synchronized int nextId() { return ++next; }
    public String getTrackID() { return trackID; }
    public String getTag() { return tag; }
    public String getUserID() { return userID; }
    public boolean isAudio() { return audio; }
    public boolean isVideo() { return !audio; }
}
