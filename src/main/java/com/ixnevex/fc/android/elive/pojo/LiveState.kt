/*
 * Gson holder for update_live_time. The times sit one level down under data, so they are read as
 * info?.startTime, and both stay Strings rather than parsed dates.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 直播时间变更（图文长连接的 update_live_time）
 */
class LiveState {
    @SerializedName("data")
    var info: Info? = null

    class Info {
        /** yyyy-MM-dd HH:mm:ss */
        @SerializedName("start_time")
        var startTime: String? = null

        @SerializedName("end_time")
        var endTime: String? = null
    }
}
