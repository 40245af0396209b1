// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): microphone track settings.
package com.qiniu.droid.rtc;

public class QNMicrophoneAudioTrackConfig {
    final String tag;
    QNAudioQualityPreset quality = QNAudioQualityPreset.STANDARD;
    public QNMicrophoneAudioTrackConfig(String tag) { this.tag = tag; }
    public QNMicrophoneAudioTrackConfig setAudioQuality(QNAudioQualityPreset q) { quality = q; return this; }
}
