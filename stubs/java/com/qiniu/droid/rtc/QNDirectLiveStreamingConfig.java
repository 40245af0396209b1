// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): single-track CDN push settings.
package com.qiniu.droid.rtc;

public class QNDirectLiveStreamingConfig {
    private String streamID;
    public String getStreamID() { return streamID; }
    public void setStreamID(String id) { streamID = id; }
}
