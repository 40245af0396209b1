/*
 * Keeps each user's tracks in join order and, after every add, remove or destroy, reassigns them
 * to one full-screen view and a fixed list of small views. layout() is the only place the views
 * change. It puts remote users first in join order and the local user last, so the local user gets
 * the full window only when alone. Users beyond the small views' count plus one stay in the map
 * but get no view.
 */
package com.ixnevex.fc.android.elive.rtc

import com.ixnevex.fc.android.elive.rtc.view.FullTrackView
import com.ixnevex.fc.android.elive.rtc.view.TrackView
import com.qiniu.droid.rtc.QNRTCClient
import com.qiniu.droid.rtc.QNRemoteTrack
import com.qiniu.droid.rtc.QNTrack

/**
 * 连麦窗口分配：先到的远端用户（主播）占全屏，其余用户（含本地）依次进小窗；只有本地时本地占全屏。
 */
class TrackWindowMgr(
    private val mUserId: String,
    private val mScreenWidth: Int,
    private val mScreenHeight: Int,
    private val mDensity: Float,
    private val mClient: QNRTCClient,
    private val mFullWindow: FullTrackView,
    private val mWindows: List<TrackView>
) {
    /** userId → 该用户的 track，按加入顺序 */
    private val mUserTracks = LinkedHashMap<String, MutableList<QNTrack>>()

    /**
     * getOrPut appends a new user at the end of the join order, while a known user keeps its
     * position.
     */
    fun addTrackInfo(userId: String, tracks: List<QNTrack>) {
        val list = mUserTracks.getOrPut(userId) { ArrayList() }
        for (track in tracks) {
            // Tracks already present by trackID are skipped, so a repeated publish leaves the list
            // unchanged.
            if (list.none { it.trackID == track.trackID }) list.add(track)
        }
        layout()
    }

    /**
     * Tracks are matched by trackID. An unknown user returns before layout, so nothing is redrawn.
     */
    fun removeTrackInfo(userId: String, tracks: List<QNRemoteTrack>) {
        val list = mUserTracks[userId] ?: return
        list.removeAll { t -> tracks.any { it.trackID == t.trackID } }
        // When a user's last track goes, the user leaves the map and everyone behind moves up one
        // view. For example, if the full-screen user leaves, the first small-view user takes the
        // full screen.
        if (list.isEmpty()) mUserTracks.remove(userId)
        layout()
    }

    /**
     * Clearing first makes layout pass null to every view, which hides them all.
     */
    fun destroy() {
        mUserTracks.clear()
        layout()
    }

    private fun layout() {
        // Join order local, A, B gives [A, B, local]: A takes the full screen, B takes window 0
        // and local takes window 1.
        val users = mUserTracks.keys.filter { it != mUserId } +
                mUserTracks.keys.filter { it == mUserId }
        mFullWindow.setUser(users.firstOrNull(), users.firstOrNull()?.let { mUserTracks[it] } ?: emptyList())
        for (i in mWindows.indices) {
            // getOrNull returns null past the end of users, which clears and hides that small
            // view.
            val user = users.getOrNull(i + 1)
            mWindows[i].setUser(user, user?.let { mUserTracks[it] } ?: emptyList())
        }
    }
}
