/*
 * Gson holder for one interactive item in a live room; a field missing from the JSON stays null.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 直播互动元素
 */
class ActiveResp {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("url")
    var url: String? = null
}
