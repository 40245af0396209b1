// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): media relay state.
package com.qiniu.droid.rtc;

public enum QNMediaRelayState { SUCCESS, STOPPED }
