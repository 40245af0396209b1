/*
 * Callbacks that the hosting live-room activity offers to its fragments. The fragments shown cast
 * the activity with as? and skip the call when the activity does not implement it.
 */
package com.ixnevex.fc.android.elive.ui

import androidx.fragment.app.Fragment
import com.ixnevex.fc.android.elive.pojo.GiftWrap
import com.ixnevex.fc.android.elive.pojo.LiveState
import com.ixnevex.fc.android.elive.pojo.LiveStream
import com.ixnevex.fc.android.elive.pojo.RoomDetails
import com.ixnevex.fc.android.elive.pojo.TxtImgLive

interface LiveRoomInterface {
    fun getRoomDetails(): RoomDetails?

    fun startFragment(fragment: Fragment)

    /**
     * LiveInfoFragment uses these two flags to choose between fetching the paged feed and showing
     * only the intro row.
     */
    fun haveIntroFunction(): Boolean

    fun haveImgTxtFunction(): Boolean

    fun updateLiveState(state: LiveState?)

    fun refreshImgTxt(txtImgLive: TxtImgLive?)

    fun sendGift(gift: GiftWrap)

    fun clickActive(activeType: Int)

    fun showCameraPosition()

    fun switchExplanation(url: String)

    fun backPlayUrl()

    fun onBuyNow()

    fun hideAll()

    fun showAll()

    fun onRTCShowComplete()

    fun switchCameraPosition(liveStream: LiveStream?)

    fun showTips(tips: String)

    fun followTrigger()

    fun enterRtcRoom(roomToken: String)

    fun showSvga(svga: String?)

    fun exitRtcRoom()
}
