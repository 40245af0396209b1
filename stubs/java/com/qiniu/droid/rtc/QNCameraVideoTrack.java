// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): camera track; capture only reports its events.
package com.qiniu.droid.rtc;

import java.util.Arrays;

import org.qnwebrtc.Size;

public class QNCameraVideoTrack extends QNLocalTrack {
    final QNCameraVideoTrackConfig config;
    QNCameraEventListener listener;
    boolean capturing;
    int[] chosen;

    QNCameraVideoTrack(QNCameraVideoTrackConfig c) {
        super(c.tag, false);
        config = c;
    }

    public void setCameraEventListener(QNCameraEventListener l) { listener = l; }

    /** Opens the camera (the listener picks size and rate), then reports the capture started. */
    public void startCapture() {
        if (capturing || destroyed) return;
        capturing = true;
        QNCameraEventListener l = listener;
        if (l == null) return;
        chosen = l.onCameraOpened(Arrays.asList(new Size(640, 480), new Size(960, 720), new Size(1280, 720)),
                Arrays.asList(15, 20, 25, 30));
        l.onCaptureStarted();
    }

    public void stopCapture() {
        if (!capturing) return;
        capturing = false;
        if (listener != null) listener.onCaptureStopped();
    }

    @Override
    public void destroy() {
        stopCapture();
        super.destroy();
    }
}
