// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): microphone track (nothing recorded).
package com.qiniu.droid.rtc;

public class QNMicrophoneAudioTrack extends QNLocalTrack {
    QNMicrophoneEventListener listener;
    QNMicrophoneAudioTrack(QNMicrophoneAudioTrackConfig c) { super(c.tag, true); }
    public void setMicrophoneEventListener(QNMicrophoneEventListener l) { listener = l; }
}
