package me.bravanex.android.devkit.page

/**
 * 一页数据：data 为本页条目，total 为总页数
 */
class PageModel<T> {
    var data: List<T>? = null
    var total: Int = 0
}
