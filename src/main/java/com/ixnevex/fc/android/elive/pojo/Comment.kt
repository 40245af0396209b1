/*
 * Gson holder for one comment. All its fields are nullable, and two of them are integer flags.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 评论（列表接口与长连接广播同一格式）
 */
class Comment {
    /**
     * The JSON key id is read into commentId as a String. CommentRes reads the same key as a Long.
     */
    @SerializedName("id")
    var commentId: String? = null

    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("user_portrait")
    var userPortrait: String? = null

    @SerializedName("content")
    var content: String? = null

    /** 1 管理员 */
    @SerializedName("is_admin")
    var isAdmin: Int? = null

    /** 1 显示 */
    @SerializedName("status")
    var status: Int? = null
}
