/*
 * Loads each LineUser's userHead into imv_user_head with Glide and sets userName as its content
 * description. Every load uses one shared set of request options.
 */
package com.ixnevex.fc.android.elive.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.LineUser
import com.ixnevex.fc.android.elive.view.CropCircleTransformation

/**
 * 在线用户头像横排
 */
class UserAdapter(layoutRes: Int, data: List<LineUser>?) : SimpleListAdapter<LineUser>(layoutRes, data) {

    /**
     * Built once per adapter and reused for every row: the CropCircleTransformation transform,
     * with elive_default_head as both the placeholder and the error image.
     */
    private val mOptions = RequestOptions().transform(CropCircleTransformation())
        .placeholder(R.mipmap.elive_default_head).error(R.mipmap.elive_default_head)

    override fun bind(view: View, item: LineUser) {
        val head = view.findViewById<ImageView>(R.id.imv_user_head)!!
        head.contentDescription = item.userName
        Glide.with(view).load(item.userHead).apply(mOptions).into(head)
    }
}
