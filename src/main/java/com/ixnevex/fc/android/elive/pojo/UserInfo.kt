/*
 * Gson holder for a viewer or streamer profile. InfoFragment reads liverLevel, fansNum and getGxd
 * for a streamer, and userLevel and sendGxd for a user, showing 0 for each null.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 直播用户/主播信息（贡献值、粉丝、关注状态、等级）
 */
class UserInfo {
    @SerializedName("id")
    var id: Long? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("portrait")
    var portrait: String? = null

    @SerializedName("user_level")
    var userLevel: Int? = null

    /**
     * Read only for the streamer card, while userLevel is read only for the user card.
     */
    @SerializedName("liver_level")
    var liverLevel: Int? = null

    /** 大于 0 时是主播 */
    @SerializedName("matrixid")
    var matrixId: Long? = null

    /** 送出的贡献值 */
    @SerializedName("send_gxd")
    var sendGxd: Int? = null

    /** 收到的贡献值 */
    @SerializedName("get_gxd")
    var getGxd: Int? = null

    /**
     * Shown on the streamer card and refreshed after each successful follow change.
     */
    @SerializedName("fans_num")
    var fansNum: Int? = null

    /** 0 未关注 */
    @SerializedName("is_follow")
    var isFollow: Int? = null
}
