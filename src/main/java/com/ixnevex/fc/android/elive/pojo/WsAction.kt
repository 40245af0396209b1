/*
 * Gson holder for actions that carry only a goods id. That id is nested as data.id, so it is read
 * as id?.id.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 图文长连接里只带商品 id 的动作（goods_delete、start_narrate、cancel_narrate、end_narrate）
 */
class WsAction {
    @SerializedName("action")
    var action: String? = null

    @SerializedName("data")
    var id: ActionId? = null

    /**
     * Wrapper that exists only to match the nested JSON object.
     */
    class ActionId {
        @SerializedName("id")
        var id: Long? = null
    }
}
