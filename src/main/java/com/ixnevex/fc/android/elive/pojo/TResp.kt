/*
 * Generic response envelope. code defaults to 0, so a body without code is never 200, and data
 * stays null when it is absent.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 接口统一外层：code 200 为成功，data 为内容，show_msg 为需要提示给用户的话
 */
class TResp<T> {
    /**
     * Callers compare this to 200; for example, LiveGiftFragment treats any other value as
     * failure.
     */
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("show_msg")
    var showMsg: String? = null

    @SerializedName("data")
    var data: T? = null
}
