package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 送礼结果
 */
class SendGift {
    /** 本次增加的贡献值 */
    @SerializedName("add_gxd")
    var addGxd: Int? = null
}
