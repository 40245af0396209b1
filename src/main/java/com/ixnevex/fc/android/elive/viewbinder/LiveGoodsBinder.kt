/*
 * Binds LiveGoods items into a RecyclerView row that shows the product image, name, prices, a tag
 * and buy, watch and add-to-cart buttons. Rows are built through the MultiType ItemViewBinder pair
 * onCreateViewHolder and onBindViewHolder, and the ViewHolder does all of the view work. Its click
 * listeners are attached once in init and read the item last stored by bind, so bind must run
 * before any click is handled. Clicks are handed back to the three callbacks given to the binder.
 */
package com.ixnevex.fc.android.elive.viewbinder

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.carAnim.AddCartListener
import com.ixnevex.fc.android.elive.pojo.LiveGoods
import com.ixnevex.fc.android.elive.web.H5Activity

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.elive_binder_goods.view.*

import me.drakeet.multitype.ItemViewBinder

class LiveGoodsBinder(private val mOnBuyListener: () -> Unit,
                      private val mOnWatchListener: (url: String) -> Unit,
                      private val addCartListener: AddCartListener) : ItemViewBinder<LiveGoods, LiveGoodsBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.elive_binder_goods, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveGoods) {
        holder.bind(item)
    }

    /**
     * This is an inner class so its listeners can reach the binder's constructor callbacks. mItem
     * is replaced on each bind, so a recycled row always acts on the item it currently shows.
     */
    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private lateinit var mItem: LiveGoods

        /**
         * Does nothing when goodsExternalUrl is empty. Otherwise the buy callback runs first, and
         * the H5 page opens 300 ms later through a post on the buy button.
         */
        private val onBuyClick = View.OnClickListener { view ->
            run {
                if (!TextUtils.isEmpty(mItem.goodsExternalUrl)) {
                    mOnBuyListener()
                    containerView.buy_now.postDelayed({ H5Activity.start(view.context, mItem.goodsExternalUrl, mItem.goodsName) }, 300)
                }
            }
        }

        private val onWatchClick = View.OnClickListener { mOnWatchListener(mItem.interpretUrl!!) }
        /**
         * The clicked view's window position is read into a two-element array of x then y, and
         * passed with storeGoodsId to the add-cart listener.
         */
        private val onAddCartClick = View.OnClickListener { view ->
            run {
                val location: IntArray = IntArray(2)
                view.getLocationInWindow(location)
                addCartListener.addCart(location, mItem.storeGoodsId)
            }
        }

        init {
            containerView.buy_now.setOnClickListener(onBuyClick)
            containerView.watch.setOnClickListener(onWatchClick)
            // Assigning the flags replaces all other paint flags on old_price with strike-through
            // alone.
            containerView.old_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            containerView.imv_add_cart.setOnClickListener(onAddCartClick)

        }


        fun bind(item: LiveGoods) {
            mItem = item

            Glide.with(itemView)
                    .load(item.goodsImg)
                    .into(containerView.goods_pic)

            containerView.title.text = item.goodsName

            // The old price is made INVISIBLE rather than GONE, so the space it takes in the row
            // is kept.
            if (!needHidOriginPrice(item.originPrice)) {
                containerView.old_price.text = String.format("¥%s", item.originPrice)
                containerView.old_price.visibility = View.VISIBLE
            } else {
                containerView.old_price.visibility = View.INVISIBLE
            }


            containerView.new_price.text = String.format("¥%s", item.price)

            // isHot == 1 wins and shows the HOT label. Otherwise a positive getNum() is shown as
            // its number, so 5 shows "5", and zero or less hides the tag.
            if (item.isHot == 1) {
                containerView.hot_tag.visibility = View.VISIBLE
                containerView.hot_tag.text = "HOT"
                containerView.hot_tag.setBackgroundColor(Color.parseColor("#DC0000"))
            } else {
                if (item.getNum() > 0) {
                    containerView.hot_tag.visibility = View.VISIBLE
                    containerView.hot_tag.text = item.getNum().toString()
                    containerView.hot_tag.setBackgroundColor(Color.parseColor("#93000000"))
                } else {
                    containerView.hot_tag.visibility = View.INVISIBLE
                }

            }

            if(TextUtils.isEmpty(item.interpretUrl)) {
                containerView.watch.visibility = View.INVISIBLE
            }else {
                containerView.watch.visibility = View.VISIBLE
            }

            containerView.tv_tag.text = item.goodsDec

            // The cart button is shown only when source equals "SELF". GONE removes it from the
            // layout as well.
            if(item.source.equals("SELF")) {
                containerView.imv_add_cart.visibility = View.VISIBLE
            }else {
                containerView.imv_add_cart.visibility = View.GONE
            }
        }

        /**
         * Returns true for null or for a value that parses to zero, such as "0" or "0.00". It
         * returns false for "12.5" and also for text that fails to parse, so such text is still
         * shown with the ¥ prefix.
         */
        private fun needHidOriginPrice(originPrice: String?): Boolean {
            if (originPrice == null) return true
            try {
                if (originPrice.toDouble() == 0.0) return true
            } catch (e: Exception) {
                return false
            }
            return false
        }
    }


}
