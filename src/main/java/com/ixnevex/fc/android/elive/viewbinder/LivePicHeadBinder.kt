/*
 * MultiType binder for the title row of the picture-and-text live list; it inflates a fixed layout
 * and binds no item data.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.LivePicHead
import me.drakeet.multitype.ItemViewBinder

/**
 * 图文直播列表的标题行（固定内容）
 */
class LivePicHeadBinder : ItemViewBinder<LivePicHead, LivePicHeadBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.elive_binder_pic_head, parent, false))
    }

    /**
     * Left empty because the row's content comes entirely from the inflated layout.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: LivePicHead) {
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
