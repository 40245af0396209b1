// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): CDN streaming error.
package com.qiniu.droid.rtc;

public class QNLiveStreamingErrorInfo { public int code; public String message; }
