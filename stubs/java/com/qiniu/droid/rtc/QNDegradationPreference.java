// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): encoder degradation preference.
package com.qiniu.droid.rtc;

public enum QNDegradationPreference { MAINTAIN_FRAMERATE, MAINTAIN_RESOLUTION, BALANCED }
