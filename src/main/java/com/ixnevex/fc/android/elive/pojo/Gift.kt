/*
 * Gson holder for one gift in the panel. giftNum is transient, so Gson neither reads nor writes
 * it, and it keeps its default of 1.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 礼物
 */
class Gift {
    @SerializedName("id")
    var id: Long? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("icon")
    var icon: String? = null

    /** NORMAL 普通，SPECIALLY 带特效（svga） */
    @SerializedName("type")
    var type: String? = null

    @SerializedName("price")
    var price: Int? = null

    /**
     * Only filled for gifts that carry an effect. Its svga field is the single value nested
     * inside.
     */
    @SerializedName("specially_info")
    var speciallyInfo: SpeciallyInfo? = null

    /** 本次送出的数量（本地） */
    @Transient
    var giftNum: Int = 1

    /**
     * Nested holder with one nullable String.
     */
    class SpeciallyInfo {
        @SerializedName("svga")
        var svga: String? = null
    }
}
