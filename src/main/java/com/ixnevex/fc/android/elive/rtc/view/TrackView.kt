/*
 * A FrameLayout that shows a white centred label on a dark grey background and stays hidden until
 * a user is set. setUser replaces the held tracks, the label and the visibility together.
 * TrackWindowMgr.layout calls it for every view on each change.
 */
package com.ixnevex.fc.android.elive.rtc.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.qiniu.droid.rtc.QNTrack

/**
 * 连麦小窗：显示一个用户的 track（SDK 替身不渲染画面，只标出用户；只有音频时标“语音”）
 */
open class TrackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val mLabel = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    var userId: String? = null
        private set
    /**
     * setUser clears this list and adds the given tracks into it, so the list passed in is not
     * kept.
     */
    val tracks = ArrayList<QNTrack>()

    init {
        addView(mLabel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setBackgroundColor(Color.DKGRAY)
        // Hidden at start, so an unassigned view takes no space.
        visibility = GONE
    }

    /** userId 为 null 时清空并隐藏 */
    fun setUser(userId: String?, tracks: List<QNTrack>) {
        this.userId = userId
        this.tracks.clear()
        this.tracks.addAll(tracks)
        // The label is the bare userId when any track is video, and otherwise the userId with the
        // voice marker. An empty track list therefore also gets the voice marker.
        mLabel.text = if (userId == null) "" else if (tracks.any { it.isVideo }) userId else "$userId 语音"
        // A null user hides the view, and any user shows it, even one with no tracks.
        visibility = if (userId == null) GONE else VISIBLE
    }
}
