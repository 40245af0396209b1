/*
 * Binds MsgGreet items into a single-text row, copying the item's content into tv_content each
 * time a holder is bound.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.MsgGreet

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.elive_binder_msg_greet.view.*

import me.drakeet.multitype.ItemViewBinder

class MsgGreetBinder : ItemViewBinder<MsgGreet, MsgGreetBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.elive_binder_msg_greet, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MsgGreet) {
        holder.bind(item)
    }

    /**
     * The holder is a static nested class because it only writes the text view and needs nothing
     * from the binder.
     */
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(item: MsgGreet) {
            containerView.tv_content.text = item.content
        }
    }
}
