/*
 * Splits a canvas into equal grid cells for the mixed stream, one transcoding track per stream.
 * Each track gets only position, size and zOrder, which are the five fields
 * RTCTrackMergeOption.updateQNMergeTrackOption copies.
 */
package com.ixnevex.fc.android.elive.rtc

import com.qiniu.droid.rtc.QNTranscodingLiveStreamingTrack
import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * 合流画面分格：count 路画面排成近似方形的网格（列数 = ⌈√count⌉），按行从左到右铺满 width × height。
 */
object SplitUtils {
    fun split(count: Int, width: Int, height: Int): List<QNTranscodingLiveStreamingTrack> {
        // A count of 0 or less returns no cells. This also avoids dividing by zero columns, since
        // ⌈√0⌉ is 0.
        if (count <= 0) return emptyList()
        val cols = ceil(sqrt(count.toDouble())).toInt()
        // Ceiling division. For example, 5 streams give cols 3 and rows (5+2)/3 = 2.
        val rows = (count + cols - 1) / cols
        // Integer division can leave a few pixels unused at the right or bottom edge; for example,
        // width 1000 over 3 columns gives 333.
        val w = width / cols
        val h = height / rows
        return (0 until count).map { i ->
            QNTranscodingLiveStreamingTrack().apply {
                // Filled row by row. With 5 streams, 720 × 1280: w is 240 and h is 640, so index 4
                // lands at x 240, y 640, and the last row has one empty cell.
                x = i % cols * w
                y = i / cols * h
                this.width = w
                this.height = h
                zOrder = 0
            }
        }
    }
}
