// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): merged CDN push settings.
package com.qiniu.droid.rtc;

public class QNTranscodingLiveStreamingConfig {
    private String streamID;
    private int width, height;
    public String getStreamID() { return streamID; }
    public void setStreamID(String id) { streamID = id; }
    public int getWidth() { return width; }
    public void setWidth(int w) { width = w; }
    public int getHeight() { return height; }
    public void setHeight(int h) { height = h; }
}
