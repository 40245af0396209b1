/*
 * Gson holder for a single nullable String read from request_id.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 在线心跳的会话号
 */
class RespHeartId {
    @SerializedName("request_id")
    var requestId: String? = null
}
