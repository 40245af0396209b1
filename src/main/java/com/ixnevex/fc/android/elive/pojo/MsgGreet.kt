package com.ixnevex.fc.android.elive.pojo

/**
 * 直播间欢迎语
 */
data class MsgGreet(val content: String?)
