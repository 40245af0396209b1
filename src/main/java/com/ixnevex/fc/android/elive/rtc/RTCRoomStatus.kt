/*
 * Enum with exactly three constants and no fields or methods.
 */
package com.ixnevex.fc.android.elive.rtc

/**
 * 连麦状态：空闲、已申请等主播接受、已接受（在连麦中）
 */
enum class RTCRoomStatus {
    IDLE, WAIT_ACCEPT, ACCEPTED
}
