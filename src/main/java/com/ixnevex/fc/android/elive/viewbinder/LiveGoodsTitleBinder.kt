/*
 * Binds a LiveGoodsTitle section header, choosing its title text, leading icon and cart icon from
 * the item's type. The ViewHolder is a static nested class because it needs nothing from the
 * binder, and it sets every view on each bind so reused rows show nothing left over from an
 * earlier item.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.pojo.LiveGoodsTitle

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.elive_binder_goods_title.view.*

import me.drakeet.multitype.ItemViewBinder

class LiveGoodsTitleBinder : ItemViewBinder<LiveGoodsTitle, LiveGoodsTitleBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.elive_binder_goods_title, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveGoodsTitle) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer{
        fun bind(item: LiveGoodsTitle) {
            val context = containerView.tv_title.context
            // type 1 gives the hot header, with the elive_hot icon on the left and the cart icon
            // removed. Any other value, such as 0 or 2, gives the goods header, with the normal
            // icon and a visible cart icon.
            if(item.type == 1) {
                containerView.tv_title.text = "热门"
                val drawable = context.getDrawable(R.drawable.elive_hot)
                // Passing the drawable on the left with null for the other sides sets the icon at
                // its intrinsic size, without needing setBounds.
                containerView.tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                containerView.iv_cart.visibility = View.GONE
            }else {
                containerView.tv_title.text = "商品"
                val drawable = context.getDrawable(R.drawable.elive_goods_normal)
                containerView.tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                containerView.iv_cart.visibility = View.VISIBLE
            }
        }
    }
}
