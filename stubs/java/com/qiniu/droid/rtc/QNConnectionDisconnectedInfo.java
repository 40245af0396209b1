// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): why a room connection ended.
package com.qiniu.droid.rtc;

public class QNConnectionDisconnectedInfo {
    public enum Reason { LEAVE, KICKED_OUT, ROOM_CLOSED, ROOM_FULL, ERROR }
    private final Reason reason;
    private final int errorCode;
    private final String errorMessage;
    public QNConnectionDisconnectedInfo(Reason reason, int errorCode, String errorMessage) { this.reason = reason; this.errorCode = errorCode; this.errorMessage = errorMessage; }
    public Reason getReason() { return reason; }
    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }
}
