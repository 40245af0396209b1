/*
 * Records, per user in join order, which audio and video tracks go into the mixed stream, each
 * wrapped in an RTCTrackMergeOption. Join, leave, publish and unpublish events keep the list
 * current. getRTCVideoMergeOptions flattens the video entries in the same user order that size()
 * and getRoomUserByPosition use.
 */
package com.ixnevex.fc.android.elive.rtc.model

import com.qiniu.droid.rtc.QNRemoteTrack
import com.qiniu.droid.rtc.QNTrack

/**
 * 房间里各用户的合流设置，按加入顺序
 */
class RTCRoomUsersMergeOption {
    /** 一个用户的音频 track 与视频 track 合流设置 */
    class RTCUserMergeOption(val userId: String, val userData: String) {
        /**
         * A user has at most one audio entry; a later audio publish replaces it.
         */
        var audioTrack: RTCTrackMergeOption? = null
        val videoTracks = ArrayList<RTCTrackMergeOption>()
    }

    private val mUsers = ArrayList<RTCUserMergeOption>()

    fun size(): Int = mUsers.size

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until size().
     */
    fun getRoomUserByPosition(i: Int): RTCUserMergeOption = mUsers[i]

    /** 所有用户的视频合流设置，按用户顺序 */
    fun getRTCVideoMergeOptions(): List<RTCTrackMergeOption> = mUsers.flatMap { it.videoTracks }

    fun onUserJoined(userId: String, userData: String) {
        // A repeated join is ignored, so the first userData stays.
        if (find(userId) == null) mUsers.add(RTCUserMergeOption(userId, userData))
    }

    fun onUserLeft(userId: String) {
        // Removes the user together with all of its track entries.
        mUsers.removeAll { it.userId == userId }
    }

    fun onTracksPublished(userId: String, tracks: List<QNTrack>) {
        // Tracks from a user not seen joining are still recorded. The user is appended with an
        // empty userData.
        val user = find(userId) ?: RTCUserMergeOption(userId, "").also { mUsers.add(it) }
        for (track in tracks) {
            if (track.isAudio) {
                // Audio is replaced without comparing trackID, while video entries are
                // deduplicated by trackID.
                user.audioTrack = RTCTrackMergeOption(track)
            } else if (user.videoTracks.none { it.trackId == track.trackID }) {
                user.videoTracks.add(RTCTrackMergeOption(track))
            }
        }
    }

    fun onTracksUnPublished(userId: String, tracks: List<QNRemoteTrack>) {
        // An unknown user is ignored. The user entry stays even after its last track goes, until
        // onUserLeft removes it.
        val user = find(userId) ?: return
        for (track in tracks) {
            // Each track is checked against both the audio and the video entries, so one call can
            // clear both.
            if (user.audioTrack?.trackId == track.trackID) user.audioTrack = null
            user.videoTracks.removeAll { it.trackId == track.trackID }
        }
    }

    private fun find(userId: String) = mUsers.firstOrNull { it.userId == userId }
}
