/*
 * Binds LiveRoom items into rows that show a cover image, the room name and a status badge.
 * Tapping the cover passes the bound room to the onClickRoom callback. The ViewHolder is inner so
 * its listener can reach that callback, and the listener is attached once in init. It reads mItem,
 * which bind replaces for each item, so a recycled row always reports the room it currently shows.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.LiveRoom

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.elive_binder_live_room.view.*

import me.drakeet.multitype.ItemViewBinder

class LiveRoomBinder(private val onClickRoom: (room: LiveRoom) -> Unit) :
    ItemViewBinder<LiveRoom, LiveRoomBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.elive_binder_live_room, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveRoom) {
        holder.bind(item)
    }

    inner class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        private lateinit var mItem: LiveRoom

        private val onThumbClick = View.OnClickListener { onClickRoom(mItem) }

        init {
            containerView.thumb.setOnClickListener(onThumbClick)
        }

        fun bind(item: LiveRoom) {
            mItem = item

            // Glide is tied to itemView, so the load follows that view's lifecycle and fills
            // thumb.
            Glide.with(itemView)
                .load(item.liveCover)
                .into(containerView.thumb)

            containerView.title.text = item.name

            showLiveStatus(item.status, containerView.type)
        }

        /**
         * Status 1 shows the pending label and status 2 the live label, each with its own
         * background colour. Every other value, including null and numbers such as 0 or 3, falls
         * to the replay label.
         */
        fun showLiveStatus(status: Int?, textView: TextView) {
            when (status) {
                1 -> {
                    textView.text = "待直播"
                    textView.setBackgroundColor(Color.parseColor("#EA6429"))
                }
                2 -> {
                    textView.text = "直播中"
                    textView.setBackgroundColor(Color.parseColor("#DC0000"))
                }
                else -> {
                    textView.text = "回放"
                    textView.setBackgroundColor(Color.parseColor("#AAAAAA"))
                }
            }
        }
    }
}
