/*
 * Gson holder for one swipe-to-switch room: its id, read into roomId, and its cover.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 上下滑动切换的直播间
 */
class SimpleLiveRoom {
    @SerializedName("id")
    var roomId: Long? = null

    @SerializedName("live_cover")
    var liveCover: String? = null
}
