/*
 * Gift message mapped by Gson; a new instance is already tagged with WsCustomPojo.TYPE_GIFT and a
 * count of one, so only the user and gift fields need filling.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

class WsGift {
    @SerializedName("user_id")
    var userId: Long? = null

    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("user_portrait")
    var userPortrait: String? = null

    @SerializedName("num")
    var num: Int = 1

    @SerializedName("gift_name")
    var giftName: String? = null

    @SerializedName("gift_type")
    var giftType: String? = null

    @SerializedName("img")
    var img: String? = null

    @SerializedName("type")
    var type: String = WsCustomPojo.TYPE_GIFT

    @SerializedName("svga")
    var svga: String? = null
}
