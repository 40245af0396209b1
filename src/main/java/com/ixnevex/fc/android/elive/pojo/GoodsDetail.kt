/*
 * Gson holder for a mall goods detail. sku lists the spec groups, and skuPrice lists one priced
 * combination each, which LiveGoodsFragment.matchPrice finds by comparing id sets.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/** 商城商品详情：规格及每种规格组合的价格 */
class GoodsDetail {
    @SerializedName("id")
    var id: Long? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * Kept as a String, and the sku dialog shows it after ¥ unchanged.
     */
    @SerializedName("price")
    var price: String? = null

    @SerializedName("sku")
    var sku: List<Sku>? = null

    @SerializedName("sku_price")
    var skuPrice: List<SkuPrice>? = null

    /**
     * One purchasable combination. Its id is sent as sku_price_id when the goods is added to the
     * cart.
     */
    class SkuPrice {
        @SerializedName("id")
        var id: Int? = null

        /** 逗号分隔的规格值 id */
        @SerializedName("goods_sku_ids")
        var goodsSkuIds: String? = null

        @SerializedName("price")
        var price: String? = null
    }
}
