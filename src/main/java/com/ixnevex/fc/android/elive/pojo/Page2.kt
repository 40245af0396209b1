/*
 * Generic list wrapper that gives a total item count instead of a page count.
 */
package com.ixnevex.fc.android.elive.pojo

import com.google.gson.annotations.SerializedName

/**
 * 分页列表（按总条数）
 */
class Page2<T> {
    @SerializedName("data")
    var data: List<T>? = null

    @SerializedName("total")
    var total: Int? = null
}
