package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 直播总状态
 */
class LiveStatus {
    /** 1 待直播 2 直播中 3 回放 */
    @SerializedName("status")
    var status: Int? = null
}
