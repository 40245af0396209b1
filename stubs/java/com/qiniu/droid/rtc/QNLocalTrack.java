// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): a track this device publishes.
package com.qiniu.droid.rtc;

public abstract class QNLocalTrack extends QNTrack {
    boolean destroyed;
    QNLocalTrack(String tag, boolean audio) { super(null, tag, null, audio); }
    public void destroy() { destroyed = true; }
}
