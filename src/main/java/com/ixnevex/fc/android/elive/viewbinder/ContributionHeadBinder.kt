/*
 * Registers ContributionHead items with a fixed header layout. onCreateViewHolder inflates
 * elive_binder_contribution_head, and onBindViewHolder reads nothing from the item, so the row
 * looks the same whatever it carries. The holder is a plain RecyclerView.ViewHolder with no view
 * lookups.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.ContributionHead

import me.drakeet.multitype.ItemViewBinder

class ContributionHeadBinder : ItemViewBinder<ContributionHead, ContributionHeadBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(
            R.layout.elive_binder_contribution_head,
            parent,
            false
        )
        return ViewHolder(root)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ContributionHead
    ) {
    }

    class ViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView)
}
