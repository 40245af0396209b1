/*
 * Body of a custom socket message between users, mapped by Gson; type picks the message kind and
 * defaults to the welcome type, and the companion lists the accepted type strings.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

class WsCustomPojo {

    /**
     * Serialized as audience_id, so the Kotlin name does not match the JSON key.
     */
    @SerializedName("audience_id")
    var toId: Long? = null

    @SerializedName("user_id")
    var userId: Long? = null

    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("user_portrait")
    var userHead: String? = null

    @SerializedName("status")
    val status: Int = 1  //可用状态

    @SerializedName("type")
    var type: String = TYPE_COME

    @SerializedName("content")
    var content: String? = null

    companion object {
        //消息类型
        const val TYPE_COME = "welcome"
        const val TYPE_LIKE = "like"
        const val TYPE_LEAVE = "leave"
        const val TYPE_LEFT_USER_OUT = "leftUser"
        const val TYPE_GIFT = "sendGift"
        const val TYPE_CHAT_REQUEST = "startVoiceChat"
        const val TYPE_CHAT_ACCEPT = "acceptVoiceChat"
        const val TYPE_CHAT_REFUSE = "refuseVoiceChat"
        const val TYPE_CHAT_BUSY = "busyVoiceChat"
        const val TYPE_GO_BUY = "gobuy"
        /**
         * An action value, not a message type like the constants above it.
         */
        const val ACTION_DEL_COMMENT = "del"

    }
}
