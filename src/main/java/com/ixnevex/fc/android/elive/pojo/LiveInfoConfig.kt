/*
 * Gson holder for the display names a room uses for its values. Each name is a nullable String
 * read from the snake_case key written beside it, with contribe_name kept as spelled.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 直播的积分、贡献值等名称配置
 */
class LiveInfoConfig {
    @SerializedName("integral_name")
    var integralName: String? = null

    @SerializedName("contribe_name")
    var contribeName: String? = null

    @SerializedName("user_spend_name")
    var userSpendName: String? = null

    @SerializedName("liver_income_name")
    var liverIncomeName: String? = null
}
