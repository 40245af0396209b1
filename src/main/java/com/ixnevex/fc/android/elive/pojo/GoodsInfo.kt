/*
 * One entry of AddCart.goods_list. Every field is nullable, and by default Gson leaves null fields
 * out when serializing.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

class GoodsInfo {
    @SerializedName("goods_id")
    var goods_id: Long? = null
    @SerializedName("sku_price_id")
    var sku_price_id: Int? = null
    @SerializedName("goods_num")
    var goodsNum: Int? = null
    @SerializedName("goods_price")
    var goodsPrice: String? = null
}
