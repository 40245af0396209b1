/*
 * Gson holder for a "going to buy" broadcast. type defaults to WsCustomPojo.TYPE_GO_BUY, so an
 * instance built locally is already tagged.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * “正在去买”广播
 */
class BuyPojo {
    @SerializedName("user_id")
    var userId: Int? = null

    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("type")
    var type: String = WsCustomPojo.TYPE_GO_BUY
}
