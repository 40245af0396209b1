// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): publish outcome.
package com.qiniu.droid.rtc;

public interface QNPublishResultCallback { void onPublished(); void onError(int errorCode, String errorMessage); }
