/*
 * Gson request body that carries a goods list, with from defaulting to "goods".
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

class AddCart {
    @SerializedName("from")
    var from: String = "goods"
    @SerializedName("goods_list")
    var goods_list: List<GoodsInfo>? = null
}
