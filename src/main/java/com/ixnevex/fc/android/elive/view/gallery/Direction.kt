package com.ixnevex.fc.android.elive.view.gallery

/**
 * 直播间上下滑动的方向：Next 下一个（上滑），Prev 上一个（下滑），None 未滑动
 */
enum class Direction {
    Next, Prev, None
}
