// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): engine entry point, creates clients and local tracks.
package com.qiniu.droid.rtc;

import android.content.Context;

public class QNRTC {
    static boolean initialized;

    public static void init(Context context, QNRTCSetting setting, QNRTCEventListener listener) { initialized = true; }

    public static void deinit() { initialized = false; }

    public static QNRTCClient createClient(QNClientEventListener listener) { return new QNRTCClient(listener); }

    public static QNMicrophoneAudioTrack createMicrophoneAudioTrack(QNMicrophoneAudioTrackConfig config) {
        return new QNMicrophoneAudioTrack(config);
    }

    public static QNCameraVideoTrack createCameraVideoTrack(QNCameraVideoTrackConfig config) {
        return new QNCameraVideoTrack(config);
    }
}
