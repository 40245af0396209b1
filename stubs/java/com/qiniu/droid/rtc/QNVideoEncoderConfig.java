// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): video encoder settings.
package com.qiniu.droid.rtc;

public class QNVideoEncoderConfig {
    public final int width, height, frameRate, bitrate;
    public final QNDegradationPreference preference;
    public QNVideoEncoderConfig(int width, int height, int frameRate, int bitrate, QNDegradationPreference preference) {
        this.width = width; this.height = height; this.frameRate = frameRate; this.bitrate = bitrate; this.preference = preference;
    }
}
