/*
 * Gson holder for a stored comment. It has the same keys as Comment, plus user_id and create_time.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 发表评论的结果：服务端存下的评论，原样经长连接广播给直播间
 */
class CommentRes {
    /**
     * Unlike Comment, this reads id as a Long under its own name.
     */
    @SerializedName("id")
    var id: Long? = null

    @SerializedName("user_id")
    var userId: Long? = null

    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("user_portrait")
    var userPortrait: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("is_admin")
    var isAdmin: Int? = null

    @SerializedName("status")
    var status: Int? = null

    /**
     * A raw String; nothing here parses it.
     */
    @SerializedName("create_time")
    var createTime: String? = null
}
