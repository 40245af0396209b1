// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): CDN push events.
package com.qiniu.droid.rtc;

public interface QNLiveStreamingListener {
    void onStarted(String streamID);
    void onStopped(String streamID);
    void onError(String streamID, QNLiveStreamingErrorInfo errorInfo);
    void onTranscodingTracksUpdated(String streamID);
}
