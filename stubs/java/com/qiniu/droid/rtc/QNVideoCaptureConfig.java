// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): camera capture size and rate.
package com.qiniu.droid.rtc;

public class QNVideoCaptureConfig {
    public final int width, height, frameRate;
    public QNVideoCaptureConfig(int width, int height, int frameRate) { this.width = width; this.height = height; this.frameRate = frameRate; }
}
