/*
 * Gson holder for a recommended room card: id, name, cover address and status code. Each of these
 * may be null.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 推荐直播间
 */
class LiveRoom {
    @SerializedName("id")
    var id: Long? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("live_cover")
    var liveCover: String? = null

    /** 1 待直播 2 直播中 3 回放 */
    @SerializedName("status")
    var status: Int? = null
}
