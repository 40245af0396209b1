// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): camera track settings.
package com.qiniu.droid.rtc;

public class QNCameraVideoTrackConfig {
    final String tag;
    QNCameraFacing facing = QNCameraFacing.FRONT;
    QNVideoCaptureConfig capture;
    QNVideoEncoderConfig encoder;
    public QNCameraVideoTrackConfig(String tag) { this.tag = tag; }
    public QNCameraVideoTrackConfig setCameraFacing(QNCameraFacing f) { facing = f; return this; }
    public QNCameraVideoTrackConfig setVideoCaptureConfig(QNVideoCaptureConfig c) { capture = c; return this; }
    public QNCameraVideoTrackConfig setVideoEncoderConfig(QNVideoEncoderConfig e) { encoder = e; return this; }
}
