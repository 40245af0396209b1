/*
 * Shows a chat Comment in the same way as AdminCommentBinder, differing only in its row layout and
 * its name colour. The binder inflates elive_item_live_msg and hands each item to ViewHolder.bind.
 * bind writes a "name:content" line with the name and colon tinted, then loads the portrait
 * through Glide as a circle. The default head image appears as both placeholder and error image.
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
import kotlinx.android.synthetic.main.elive_item_live_msg.*

import me.drakeet.multitype.ItemViewBinder

class CommentBinder : ItemViewBinder<Comment, CommentBinder.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(
            R.layout.elive_item_live_msg,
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
            // A null userName or content is printed as "null" by %s instead of throwing.
            val text = String.format(
                Locale.CHINESE,
                "%s:%s",
                item.userName,
                item.content
            )

            // Colour the user name together with the following colon
            val spannable = SpannableString(text)
            val span = ForegroundColorSpan(Color.parseColor("#61ADFF"))
            // For userName "Li" and content "ok", the text is "Li:ok" and the span covers indices
            // 0 to 3 (end exclusive), which is exactly "Li:".
            spannable.setSpan(
                span,
                0,
                (item.userName?.length ?: 0) + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_content.text = spannable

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
