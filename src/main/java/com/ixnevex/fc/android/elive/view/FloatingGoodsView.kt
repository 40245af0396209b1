/*
 * Builds a floating product card in code and shows at most one product at a time. setGoods fills
 * the title, optional badge, name, price and image, then makes the card visible, while hideGoods
 * and hideAll clear showGoods and hide it. showGoods is the shared state: the buy button reads it
 * to run the listener and then open the external page, and hideGoods compares its id.
 */
package com.ixnevex.fc.android.elive.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixnevex.fc.android.elive.pojo.LiveGoods
import com.pelnelix.ventures.tm_qing_news.web.H5Activity

/**
 * 画面上浮着的商品卡片：标题（主播推荐/主播正在讲解）、角标（讲解中）、图、名称、价格、“去购买”。
 * 同一时间只显示一件（showGoods）。点“去购买”先回调，再打开商品页。
 */
class FloatingGoodsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    /**
     * The product currently shown, null while the card is hidden; it can only be changed through
     * setGoods and hideAll.
     */
    var showGoods: LiveGoods? = null
        private set

    private var mBuyNowListener: (() -> Unit)? = null
    private val mTitle = label(12f, Color.WHITE)
    private val mTagView: TextView = label(10f, Color.WHITE)
    private val mPic = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val mName: TextView = label(13f, Color.parseColor("#333333"))
    private val mPrice = label(14f, Color.parseColor("#DC0000"))
    private val mBuy: TextView = label(12f, Color.WHITE)

    /**
     * The layout is a header row (title stretched by weight, badge at its right), a 110dp square
     * image, then a white 110dp-wide card holding the name, price and a 24dp buy button.
     */
    init {
        orientation = VERTICAL
        setBackgroundColor(Color.parseColor("#93000000"))
        mTagView.setBackgroundColor(Color.parseColor("#EA6429"))
        mName.maxLines = 2
        mBuy.text = "去购买"
        mBuy.gravity = Gravity.CENTER
        mBuy.setBackgroundColor(Color.parseColor("#E01E8F"))
        val pad = dp(6)
        setPadding(pad, pad, pad, pad)
        val head = LinearLayout(context)
        head.addView(mTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        head.addView(mTagView)
        addView(head)
        addView(mPic, LayoutParams(dp(110), dp(110)))
        val card = LinearLayout(context).apply {
            orientation = VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(mName)
            addView(mPrice)
            addView(mBuy, LayoutParams(LayoutParams.MATCH_PARENT, dp(24)))
        }
        addView(card, LayoutParams(dp(110), LayoutParams.WRAP_CONTENT))
        mBuy.setOnClickListener {
            // With no product shown, a tap does nothing. Otherwise the listener runs first, and
            // the product page opens only when goodsExternalUrl is non-empty.
            val goods = showGoods ?: return@setOnClickListener
            mBuyNowListener?.invoke()
            if (!TextUtils.isEmpty(goods.goodsExternalUrl)) {
                H5Activity.startH5(context, goods.goodsName, goods.goodsExternalUrl, goods.goodsDec, goods.goodsImg, 0)
            }
        }
        // The card starts hidden and appears on the first setGoods call.
        visibility = GONE
    }

    fun setBuyNowListener(listener: () -> Unit) {
        mBuyNowListener = listener
    }

    /** 轮播的推荐商品 */
    fun setRecommendGoods(goods: LiveGoods) {
        // An empty tag hides the badge for recommended products.
        setGoods(goods, "", "主播推荐")
    }

    /** 显示一件商品；tag 为空时不显示角标，没有商品时隐藏 */
    fun setGoods(goods: LiveGoods?, tag: String, title: String) {
        if (goods == null) {
            hideAll()
            return
        }
        showGoods = goods
        mTitle.text = title
        mTagView.text = tag
        mTagView.visibility = if (tag.isEmpty()) GONE else VISIBLE
        mName.text = goods.goodsName
        // A null price leaves the price line blank; otherwise it is prefixed with a yen sign, so
        // 9.9 shows as "¥9.9".
        mPrice.text = if (goods.price == null) null else "¥${goods.price}"
        Glide.with(this).load(goods.goodsImg).into(mPic)
        visibility = VISIBLE
    }

    /** 正显示的是这件商品时才隐藏 */
    fun hideGoods(goodsId: Long?) {
        // A null id never hides the card, and a different product's id leaves the current one
        // showing.
        if (goodsId != null && showGoods?.id == goodsId) {
            hideAll()
        }
    }

    fun hideAll() {
        showGoods = null
        visibility = GONE
    }

    private fun label(sp: Float, color: Int): TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        setTextColor(color)
    }

    /**
     * Converts dp to pixels, truncating; at density 2.75, 6dp gives 16.5, which becomes 16px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
