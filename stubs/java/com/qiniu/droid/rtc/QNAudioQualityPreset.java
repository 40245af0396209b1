// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): audio quality preset.
package com.qiniu.droid.rtc;

public enum QNAudioQualityPreset { STANDARD, HIGH }
