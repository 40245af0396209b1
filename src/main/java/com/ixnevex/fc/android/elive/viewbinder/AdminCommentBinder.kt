/*
 * Shows an admin chat Comment as a RecyclerView row through the multitype library.
 * onCreateViewHolder inflates the admin message layout, and onBindViewHolder passes each Comment
 * to ViewHolder.bind. bind builds one "name:content" line, colours the name and its colon with a
 * fixed colour, and loads the sender's portrait through Glide. The portrait is cropped to a
 * circle, with the default head image shown while it loads and if it fails.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.Comment
import com.ixnevex.fc.android.elive.view.CropCircleTransformation

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.elive_item_admin_live_msg.*

import me.drakeet.multitype.ItemViewBinder

class AdminCommentBinder : ItemViewBinder<Comment, AdminCommentBinder.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(
            R.layout.elive_item_admin_live_msg,
            parent,
            false
        )
        return ViewHolder(root)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: Comment
    ) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: Comment) {
            // Both fields go through %s, so a null userName or content prints as the text "null"
            // rather than failing.
            val text = String.format(
                    Locale.CHINESE,
                    "%s:%s",
                    item.userName,
                    item.content
            )

            // Colour the user name together with the following colon
            val spannable = SpannableString(text)
            val span = ForegroundColorSpan(Color.parseColor("#E01E8F"))
            // The span runs from 0 to the name length plus one, and the end is exclusive. For
            // userName "Ann" and content "hi", the text is "Ann:hi" and indices 0 to 4 cover
            // "Ann:".
            spannable.setSpan(
                    span,
                    0,
                    (item.userName?.length ?: 0) + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_content.text = spannable

            // Glide.with(itemView) scopes the request to the view's host. into(imv_head) replaces
            // any earlier request left on a recycled holder.
            Glide.with(itemView)
                .load(item.userPortrait)
                .apply(
                    RequestOptions()
                        .transform(CropCircleTransformation())
                        .placeholder(R.mipmap.elive_default_head)
                        .error(R.mipmap.elive_default_head)
                )
                .into(imv_head)
        }
    }
}
