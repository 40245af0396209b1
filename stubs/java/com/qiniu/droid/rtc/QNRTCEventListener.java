// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): engine-wide events.
package com.qiniu.droid.rtc;

public interface QNRTCEventListener { void onAudioRouteChanged(com.qiniu.droid.rtc.model.QNAudioDevice routing); }
