/*
 * Shows a fixed list of RoomDetails.Active items as images inflated from elive_item_active.
 * onBindViewHolder loads activeImg with Glide and sets type as the content description. A tap
 * passes the bound item to the listener, if one is set.
 */
package com.ixnevex.fc.android.elive.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.RoomDetails

/**
 * 直播间互动元素（活动入口图标），点击回调所点的一项
 */
class ActiveAdapter(private val actives: List<RoomDetails.Active>)
    : RecyclerView.Adapter<ActiveAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(active: RoomDetails.Active)
    }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * Stays null until set, and taps made before then are ignored.
     */
    private var mListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun getItemCount() = actives.size

    /**
     * The cast requires the layout's root view to be an ImageView, otherwise it throws
     * ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.elive_item_active, parent, false) as ImageView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val active = actives[position]
        holder.image.contentDescription = active.type
        Glide.with(holder.image).load(active.activeImg).into(holder.image)
        // The click captures the item that was bound, not a position read later.
        holder.image.setOnClickListener { mListener?.onItemClick(active) }
    }
}
