// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): room connection state.
package com.qiniu.droid.rtc;

public enum QNConnectionState { DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING, RECONNECTED }
