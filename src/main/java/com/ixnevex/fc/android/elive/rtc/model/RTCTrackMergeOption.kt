/*
 * Wraps one track for mixing: its trackID, an include flag that starts true, and a transcoding
 * track whose trackID is set once at creation. updateQNMergeTrackOption copies only position, size
 * and zOrder, so a cell from SplitUtils, which has no trackID, can be applied without losing this
 * ID.
 */
package com.ixnevex.fc.android.elive.rtc.model

import com.qiniu.droid.rtc.QNTrack
import com.qiniu.droid.rtc.QNTranscodingLiveStreamingTrack

/**
 * 一路 track 的合流设置：是否合进画面，以及它在合流画面中的位置
 */
class RTCTrackMergeOption(track: QNTrack) {
    val trackId: String = track.trackID
    var isTrackInclude = true
    /**
     * The ID is set here and nowhere else, so later layout updates leave it intact.
     */
    val qnMergeTrackOption = QNTranscodingLiveStreamingTrack().apply { trackID = track.trackID }

    fun updateQNMergeTrackOption(option: QNTranscodingLiveStreamingTrack) {
        qnMergeTrackOption.x = option.x
        qnMergeTrackOption.y = option.y
        qnMergeTrackOption.zOrder = option.zOrder
        qnMergeTrackOption.width = option.width
        qnMergeTrackOption.height = option.height
    }
}
