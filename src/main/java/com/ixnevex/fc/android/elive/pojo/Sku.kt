/*
 * Gson model of one SKU and its content entries. id and goodsId default to 0 but still accept a
 * JSON null.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

class Sku {
    @SerializedName("id")
    var id: Int? = 0
    @SerializedName("goods_id")
    var goodsId: Int? = 0
    @SerializedName("name")
    var name: String? = null
    @SerializedName("content")
    var contentList: List<SkuContent>? = null
}
