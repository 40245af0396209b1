// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): volume report entry.
package com.qiniu.droid.rtc;

public class QNAudioVolumeInfo { public String userID; public float volume; }
