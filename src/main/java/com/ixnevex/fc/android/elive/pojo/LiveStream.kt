/*
 * Gson holder for one camera stream. isSelected is transient, so Gson skips it and it stays local
 * UI state.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 一路直播流（机位）
 */
class LiveStream {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("pull_url")
    var pullUrl: String? = null

    /** 本地的选中状态 */
    @Transient
    var isSelected: Boolean = false
}
