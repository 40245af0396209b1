/*
 * Fills tv_camera_name with each LiveStream's name and marks the TextView selected when
 * item.isSelected is true. The adapter starts with no data and is filled through resetData.
 */
package com.ixnevex.fc.android.elive.adapter

import android.view.View
import android.widget.TextView
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.LiveStream

/**
 * 机位列表：名称，选中的一个高亮
 */
class CameraPositionAdapter(layoutRes: Int) : SimpleListAdapter<LiveStream>(layoutRes, null) {

    override fun bind(view: View, item: LiveStream) {
        // The !! throws if the row layout has no tv_camera_name.
        val name = view.findViewById<TextView>(R.id.tv_camera_name)!!
        name.text = item.name
        name.isSelected = item.isSelected
    }
}
