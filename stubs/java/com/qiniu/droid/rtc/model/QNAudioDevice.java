// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): audio route.
package com.qiniu.droid.rtc.model;

public enum QNAudioDevice { SPEAKER_PHONE, EARPIECE, WIRED_HEADSET, BLUETOOTH }
