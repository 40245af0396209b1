package com.ixnevex.fc.android.elive.ui

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * 礼物面板（issue 10）。这里只有 LiveMainFragment 用到的入口，面板本身还是空的。
 */
class LiveGiftFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(roomId: Long): Fragment = LiveGiftFragment().apply {
            arguments = Bundle().apply { putLong("room_id", roomId) }
        }
    }
}
