/*
 * Gson holder for setRecommend. The single LiveGoods under data is read into liveGoods.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 图文长连接 setRecommend：推荐/取消推荐的商品
 */
class RecommentAction {
    @SerializedName("action")
    var action: String? = null

    @SerializedName("data")
    var liveGoods: LiveGoods? = null
}
