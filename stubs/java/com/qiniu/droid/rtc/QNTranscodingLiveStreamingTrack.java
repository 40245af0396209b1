// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): a track's place in the merged picture.
package com.qiniu.droid.rtc;

public class QNTranscodingLiveStreamingTrack {
    private String trackID;
    private int x, y, zOrder, width, height;
    public String getTrackID() { return trackID; }
    public void setTrackID(String id) { trackID = id; }
    public int getX() { return x; }
    public void setX(int v) { x = v; }
    public int getY() { return y; }
    public void setY(int v) { y = v; }
    public int getZOrder() { return zOrder; }
    public void setZOrder(int v) { zOrder = v; }
    public int getWidth() { return width; }
    public void setWidth(int v) { width = v; }
    public int getHeight() { return height; }
    public void setHeight(int v) { height = v; }
}
