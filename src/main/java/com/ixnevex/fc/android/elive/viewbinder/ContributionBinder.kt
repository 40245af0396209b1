/*
 * Shows one row of a contribution ranking for a UserInfo. The row holds the name, wealth level, an
 * optional anchor level, a formatted contribution total, a round portrait and a rank label taken
 * from the row's adapter position. The first three ranked positions get a coloured number and a
 * crown, while every other row resets the colour and hides the crown. All rows share one
 * RequestOptions built once in the companion object.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.UserInfo
import com.ixnevex.fc.android.elive.utils.LiveConfiger
import com.ixnevex.fc.android.elive.view.CropCircleTransformation

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.elive_binder_contribution.*

import me.drakeet.multitype.ItemViewBinder

class ContributionBinder : ItemViewBinder<UserInfo, ContributionBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(
            R.layout.elive_binder_contribution,
            parent,
            false
        )
        return ViewHolder(root)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: UserInfo
    ) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(item: UserInfo) {
            tv_name.text = item.name
            iv_wealth_txt.text = item.userLevel?.toString()

            // The anchor group shows only when matrixId is present and positive. A null matrixId
            // counts as 0 and hides the group.
            if ((item.matrixId ?: 0L) > 0L) {
                iv_anchor_group.visibility = View.VISIBLE
                iv_anchor_txt.text = item.liverLevel?.toString()
            } else {
                iv_anchor_group.visibility = View.GONE
            }

            val sendGxd = item.sendGxd ?: 0
            // Below 10000 the raw count is printed. From 10000 up it is divided by 10000 and shown
            // with two decimals and 万, so 25000 becomes "2.50万" followed by
            // LiveConfiger.contribeName.
            if (sendGxd < 10000) {
                tv_contribution_value.text =
                        String.format(
                            "%d%s",
                            sendGxd,
                            LiveConfiger.contribeName
                        )
            } else {
                tv_contribution_value.text =
                        String.format(
                            "%.2f万%s",
                            sendGxd / 10000.0f,
                            LiveConfiger.contribeName
                        )
            }

            Glide.with(itemView)
                .load(item.portrait)
                .apply(sOptions)
                .into(iv_head)

            // Rank follows adapterPosition directly, so position 1 reads NO.1 with the first
            // crown, and position 0 never gets a crown.
            when(adapterPosition){
                1 -> {
                    setCrown("#FCC433", R.mipmap.elive_crown)
                }

                2 -> {
                    setCrown("#AEB3C1", R.mipmap.elive_crown2)
                }

                3 -> {
                    setCrown("#F4905A", R.mipmap.elive_crown3)
                }

                else -> {
                    // This branch clears the colour and crown that an earlier bind at positions 1
                    // to 3 left on a reused holder. INVISIBLE keeps the crown's space in the
                    // layout.
                    tv_no.setTextColor(Color.parseColor("#333333"))
                    imv_crown.visibility = View.INVISIBLE
                }
            }

            tv_no.text = String.format("NO.%d", adapterPosition)
        }

        private fun setCrown(colorStr: String, imgId: Int) {
            tv_no.setTextColor(Color.parseColor(colorStr))
            imv_crown.visibility = View.VISIBLE
            imv_crown.setImageResource(imgId)
        }
    }

    companion object {
        private val sOptions = RequestOptions()
            .error(R.mipmap.elive_default_head)
            .placeholder(R.mipmap.elive_default_head)
            .transform(CropCircleTransformation())
    }
}
