// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): camera facing.
package com.qiniu.droid.rtc;

public enum QNCameraFacing { FRONT, BACK }
