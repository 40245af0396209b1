/*
 * A bottom panel with three actions: tapping the top placeholder closes the panel, share passes
 * the host's room details to Utils.share, and position asks the host to show the camera position.
 * The share and position actions also close the panel with a back press afterwards. The room id
 * comes from the arguments set by newInstance.
 */
package com.ixnevex.fc.android.elive.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.utils.Utils
import kotlinx.android.synthetic.main.elive_fragment_bottom_more.*

class LiveMoreFragment : BaseLiveFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.elive_fragment_bottom_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        top_placeholder.setOnClickListener { activity?.onBackPressed() }
        // Null when there are no arguments; share then passes 0.
        val roomId = arguments?.getLong("room_id")
        tv_share.setOnClickListener { _ ->
            (activity as? LiveRoomInterface)?.getRoomDetails()?.let {
                Utils.share(context, it.name, it.subtitle, it.liveCover, it.shareUrl, roomId ?: 0)
            }
            activity?.onBackPressed()
        }
        tv_position.setOnClickListener {
            (activity as? LiveRoomInterface)?.showCameraPosition()
            activity?.onBackPressed()
        }
    }

    companion object {
        fun newInstance(roomId: Long): LiveMoreFragment {
            return LiveMoreFragment().apply {
                arguments = Bundle().apply {
                    putLong("room_id", roomId)
                }
            }
        }
    }
}
