/*
 * Gson holder that pairs a list of LineUser with the online count; both may be null.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 在线用户列表与在线人数
 */
class LineUserWrap {
    @SerializedName("user_list")
    var userList: List<LineUser>? = null

    @SerializedName("online_num")
    var onlineNum: Int? = null
}
