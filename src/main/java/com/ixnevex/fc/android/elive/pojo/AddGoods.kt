/*
 * Gson holder for the saveGoods message. dataList has the same type that
 * LiveGoodsFragment.addGoods accepts.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 图文长连接 saveGoods：新上架的商品
 */
class AddGoods {
    /**
     * The action name carried with the message, nullable like every field here.
     */
    @SerializedName("action")
    var action: String? = null

    @SerializedName("data")
    var dataList: MutableList<LiveGoods>? = null
}
