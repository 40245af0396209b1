/*
 * Registers TxtImgLive items with the fixed elive_binder_gone_item layout and binds no data,
 * because onBindViewHolder is empty. Each such row shows only what the layout itself defines,
 * whatever the item contains. The rows still take their places in the adapter.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.TxtImgLive

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

class ImgTxtGoneBinder : ItemViewBinder<TxtImgLive, ImgTxtGoneBinder.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(
            R.layout.elive_binder_gone_item,
            parent,
            false
        )
        return ViewHolder(root)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: TxtImgLive
    ) {

    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
