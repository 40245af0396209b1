// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): microphone errors.
package com.qiniu.droid.rtc;

public interface QNMicrophoneEventListener { void onError(int errorCode, String errorMessage); }
