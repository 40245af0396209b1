/*
 * Gson holder for one online viewer; the user id is a Long and every field may be null.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 在线用户
 */
class LineUser {
    @SerializedName("user_id")
    var userId: Long? = null

    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("user_head")
    var userHead: String? = null
}
