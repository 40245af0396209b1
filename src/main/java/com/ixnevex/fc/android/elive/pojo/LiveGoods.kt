/*
 * Gson model of one goods entry in a live room, plus a local count that never goes to or comes
 * from JSON. cloneGoods builds a new instance by copying fields one by one.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 类的功能: 直播商品实体类
 */
class LiveGoods {
    @SerializedName("id")
    var id: Long? = 0

    @SerializedName("live_id")
    var liveId: Long? = 0

    @SerializedName("goods_id")
    var goodsId: Long? = 0

    @SerializedName("goods_name")
    var goodsName: String? = null

    @SerializedName("goods_dec")
    var goodsDec: String? = null

    @SerializedName("price")
    var price: String? = null

    @SerializedName("goods_img")
    var goodsImg: String? = null

    @SerializedName("goods_external_url")
    var goodsExternalUrl: String? = null

    @SerializedName("interpret_status")
    var interpretStatus: Int? = null

    @SerializedName("interpret_url")
    var interpretUrl: String? = null

    @SerializedName("store_goods_id")
    var storeGoodsId: String? = null

    @SerializedName("origin_price")
    var originPrice: String? = null

    @SerializedName("stock_num")
    var stockNum: String? = null

    @SerializedName("source")
    var source: String? = null

    @SerializedName("is_hot")
    var isHot: Int? = 0

    @SerializedName("recommend_sort")
    var recommendSort: Int? = 0

    @SerializedName("sort")
    var sort: Int? = 0

    @SerializedName("setRecommend")
    var setRecommend: Int? = 0

    @Transient
    private var num: Int = 0

    fun getNum(): Int {
        return num
    }

    fun setNum(num: Int) {
        this.num = num
    }

    /**
     * Copies only some fields. storeGoodsId, stockNum and source stay null in the copy, and sort,
     * setRecommend and num stay 0. The copied values are immutable, so later changes to one
     * instance do not show in the other.
     */
    fun cloneGoods(): LiveGoods {
        val goods = LiveGoods()
        goods.id = this.id
        goods.liveId = this.liveId
        goods.goodsId = this.goodsId
        goods.goodsName = this.goodsName
        goods.goodsDec = this.goodsDec
        goods.price = this.price
        goods.originPrice = this.originPrice
        goods.goodsImg = this.goodsImg
        goods.goodsExternalUrl = this.goodsExternalUrl
        goods.interpretStatus = this.interpretStatus
        goods.interpretUrl = this.interpretUrl
        goods.isHot = this.isHot
        goods.recommendSort = this.recommendSort
        return goods
    }
}
