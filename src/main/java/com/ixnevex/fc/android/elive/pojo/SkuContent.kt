/*
 * Gson holder for one spec value. id defaults to 0 rather than null.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/** 规格的一个可选值 */
class SkuContent {
    @SerializedName("id")
    var id: Int? = 0

    @SerializedName("name")
    var name: String? = null
}
