// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): engine settings.
package com.qiniu.droid.rtc;

public class QNRTCSetting {
    boolean hwCodec = true;
    QNAudioScene scene = QNAudioScene.DEFAULT;
    public QNRTCSetting setHWCodecEnabled(boolean on) { hwCodec = on; return this; }
    public QNRTCSetting setAudioScene(QNAudioScene s) { scene = s; return this; }
}
