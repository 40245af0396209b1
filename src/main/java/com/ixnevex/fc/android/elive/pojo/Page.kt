/*
 * Generic list wrapper that counts pages. Unlike Page2, its data is a MutableList.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 分页列表（按页数）
 */
class Page<T> {
    @SerializedName("data")
    var data: MutableList<T>? = null

    @SerializedName("total_page")
    var totalPage: Int? = null
}
