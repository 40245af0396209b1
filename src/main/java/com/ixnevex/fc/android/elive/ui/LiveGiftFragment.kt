/*
 * Gift picker. It loads the gift list once the view exists, lets the user select one cell, and
 * sends that gift for the room id in its arguments. On code 200 it hands a GiftWrap of the gift
 * and the response data to the hosting LiveRoomInterface, then calls back on the activity. Any
 * other code shows msg as a toast. Requests go into mDisposable, so they stop with the view.
 */
package com.ixnevex.fc.android.elive.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.network.SaasApi
import com.ixnevex.fc.android.elive.pojo.Gift
import com.ixnevex.fc.android.elive.pojo.GiftWrap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 礼物面板：选中一个礼物后赠送（spend），成功后交给直播间广播并计入贡献值。
 */
class LiveGiftFragment : BaseLiveFragment() {

    companion object {
        @JvmStatic
        fun newInstance(roomId: Long): Fragment = LiveGiftFragment().apply {
            arguments = Bundle().apply { putLong("room_id", roomId) }
        }
    }

    private val mGifts = mutableListOf<Gift>()
    /**
     * -1 means no selection, so send() does nothing until a cell is tapped. Reloading the list
     * resets it to -1.
     */
    private var mSelected = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.elive_fragment_live_gift, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.top_placeholder).setOnClickListener { activity?.onBackPressed() }
        val list = view.findViewById<RecyclerView>(R.id.gift_rv)
        // Four cells per row.
        list.layoutManager = GridLayoutManager(context, 4)
        list.adapter = GiftAdapter()
        view.findViewById<View>(R.id.tv_gift_send).setOnClickListener { send() }
        mDisposable.add(SaasApi.service.getGiftList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                mGifts.clear()
                // Null data leaves the list empty after the clear.
                resp.data?.let { mGifts.addAll(it) }
                // Indexes from the old list no longer apply, so the selection is reset.
                mSelected = -1
                // A full refresh, because the list contents were replaced.
                list.adapter?.notifyDataSetChanged()
            }) { e -> e.printStackTrace() })
    }

    private fun send() {
        // getOrNull turns -1 or an index past the end into null, so sending without a selection
        // does nothing.
        val gift = mGifts.getOrNull(mSelected) ?: return
        // Without arguments the request goes out for room 0.
        val roomId = arguments?.getLong("room_id") ?: 0L
        // giftNum defaults to 1 in Gift, so one gift is sent unless the count was set on the
        // object.
        mDisposable.add(SaasApi.service.sendGift(gift.id, gift.giftNum, roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.code == 200) {
                    (activity as? LiveRoomInterface)?.sendGift(GiftWrap(gift, resp.data))
                    // The host is told first, then back is called on the activity.
                    activity?.onBackPressed()
                } else {
                    // Shows msg, not showMsg.
                    Toast.makeText(requireContext(), resp.msg, Toast.LENGTH_SHORT).show()
                }
            }) { e -> e.printStackTrace() })
    }

    /**
     * Inner class, so it reads mGifts and mSelected from the fragment directly.
     */
    private inner class GiftAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.elive_item_gift, parent, false)) {}

        override fun getItemCount() = mGifts.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val gift = mGifts[position]
            val v = holder.itemView
            v.findViewById<TextView>(R.id.tv_gift_name).text = gift.name
            v.findViewById<TextView>(R.id.tv_gift_price).text = getString(R.string.elive_gift_price, gift.price ?: 0)
            // Glide is tied to the fragment, so loads stop with it.
            Glide.with(this@LiveGiftFragment).load(gift.icon).into(v.findViewById<ImageView>(R.id.iv_gift_icon))
            // Only the selected position is highlighted; every other cell is transparent.
            v.setBackgroundColor(if (position == mSelected) Color.parseColor("#33FF4F6D") else Color.TRANSPARENT)
            v.setOnClickListener {
                // adapterPosition is read at click time, so it matches the current list. If it is
                // NO_POSITION (-1), send() treats it as no selection. notifyDataSetChanged redraws
                // both the old and the new highlight.
                mSelected = holder.adapterPosition
                notifyDataSetChanged()
            }
        }
    }
}
