// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): audio scene.
package com.qiniu.droid.rtc;

public enum QNAudioScene { DEFAULT, VOICE_CHAT }
