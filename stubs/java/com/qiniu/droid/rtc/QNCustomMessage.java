// Stand-in for the Qiniu QNRTC Android SDK 6.x (no media): custom message sent to room users.
package com.qiniu.droid.rtc;

public class QNCustomMessage {
    private final String msgId, userId, content;
    public QNCustomMessage(String msgId, String userId, String content) { this.msgId = msgId; this.userId = userId; this.content = content; }
    public String getMsgId() { return msgId; }
    public String getUserId() { return userId; }
    public String getContent() { return content; }
}
