// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): camera events; onCameraOpened returns {size index, fps}.
package com.qiniu.droid.rtc;

import java.util.List;
import org.qnwebrtc.Size;

public interface QNCameraEventListener {
    int[] onCameraOpened(List<Size> sizes, List<Integer> fpsAscending);
    void onCaptureStarted();
    void onCaptureStopped();
    void onError(int errorCode, String description);
    void onPushImageError(int errorCode, String errorMessage);
}
