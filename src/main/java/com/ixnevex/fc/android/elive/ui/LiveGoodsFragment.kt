/*
 * Goods panel that keeps the room's goods in mGoods and rebuilds the whole adapter list through
 * refresh() after every change. The list loads once from SaasApi. changeHotGoods, setSort,
 * addGoods and deleteGoods let the room apply pushed updates in place. The cart path runs
 * chooseSku, then showSkuDialog, then matchPrice on each choice and again on confirm, then
 * addGoodsCart. On success, flyToCart moves the goods image from the tapped button to the room's
 * goods button.
 */
package com.ixnevex.fc.android.elive.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.adapter.GoodsSkuAdapter
import com.bumptech.glide.Glide
import com.ixnevex.fc.android.elive.carAnim.AddCartListener
import com.ixnevex.fc.android.elive.carAnim.BizierEvaluator2
import com.ixnevex.fc.android.elive.carAnim.Point
import com.ixnevex.fc.android.elive.network.SaasApi
import com.ixnevex.fc.android.elive.network.ShopApi
import com.ixnevex.fc.android.elive.pojo.AddCart
import com.ixnevex.fc.android.elive.pojo.GoodsDetail
import com.ixnevex.fc.android.elive.pojo.GoodsInfo
import com.ixnevex.fc.android.elive.pojo.LiveGoods
import com.ixnevex.fc.android.elive.pojo.LiveGoodsTitle
import com.ixnevex.fc.android.elive.viewbinder.LiveGoodsBinder
import com.ixnevex.fc.android.elive.viewbinder.LiveGoodsTitleBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 商品面板：热门（讲解中）与其他商品两组，随直播间的商品消息增删、排序；购物车按钮选规格后加入商城购物车，商品图飞向商品按钮。
 */
class LiveGoodsFragment : BaseLiveFragment() {

    companion object {
        @JvmStatic
        fun newInstance(roomId: Long) = LiveGoodsFragment().apply {
            arguments = Bundle().apply { putLong("room_id", roomId) }
        }
    }

    /**
     * The one source of truth; the adapter items are always derived from it.
     */
    private val mGoods = mutableListOf<LiveGoods>()
    /**
     * Its items are replaced as a whole in refresh.
     */
    private val mAdapter = MultiTypeAdapter(Items())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.elive_fragment_live_goods, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.top_placeholder).setOnClickListener { activity?.onBackPressed() }
        // The host is looked up on each call, so a callback after detach finds no activity and
        // does nothing.
        val host = { activity as? LiveRoomInterface }
        // Each row class must be registered before items of that class are shown.
        mAdapter.register(LiveGoodsTitle::class.java, LiveGoodsTitleBinder())
        // Three callbacks, in order: buy now, switch the explained item by url, and add to cart
        // with the button position and store goods id.
        mAdapter.register(LiveGoods::class.java, LiveGoodsBinder(
            { host()?.onBuyNow() },
            { url -> host()?.switchExplanation(url) },
            AddCartListener { start, storeGoodsId -> chooseSku(storeGoodsId, start) }))
        val list = view.findViewById<RecyclerView>(R.id.goods_rv)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = mAdapter
        // Renders at once, so before the response arrives the panel shows only the other-goods
        // title.
        refresh()
        mDisposable.add(SaasApi.service.getLiveGoods(arguments?.getLong("room_id"), 1, 100)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                resp.data?.data?.let {
                    mGoods.clear()
                    mGoods.addAll(it)
                    refresh()
                }
            }) { e -> e.printStackTrace() })
    }

    /** 讲解中的商品变了：只有它标为热门 */
    fun changeHotGoods(goods: LiveGoods?) {
        // Matched by id. The matching goods takes the pushed isHot and every other goods gets 0,
        // so a pushed value of 0, or a null goods, clears every hot mark.
        for (g in mGoods) g.isHot = if (goods != null && g.id == goods.id) goods.isHot else 0
        refresh()
    }

    /** 商品 id → 排序值 */
    fun setSort(sort: Map<String, String>?) {
        sort ?: return
        // Keys are goods ids as strings, and values must parse as Int. For example, {"12": "3"}
        // sets goods 12's sort to 3, while an unknown id or a non-numeric value is skipped.
        for (g in mGoods) sort[g.id.toString()]?.toIntOrNull()?.let { g.sort = it }
        refresh()
    }

    fun addGoods(goods: MutableList<LiveGoods>) {
        for (g in goods) {
            val i = mGoods.indexOfFirst { it.id == g.id }
            // Goods already present by id are replaced at the same index, and new ones are
            // appended. refresh then re-sorts by sort either way.
            if (i >= 0) mGoods[i] = g else mGoods.add(g)
        }
        refresh()
    }

    fun deleteGoods(goodsId: Long?) {
        // Matched with ==, so a null goodsId removes goods whose id is also null.
        mGoods.removeAll { it.id == goodsId }
        refresh()
    }

    private fun refresh() {
        // sortedBy is stable, so goods with equal sort keep their mGoods order, and a null sort
        // counts as 0.
        val sorted = mGoods.sortedBy { it.sort ?: 0 }
        // Only isHot == 1 counts as hot; any other value falls into the other group.
        val hot = sorted.filter { it.isHot == 1 }
        val items = Items()
        // The hot title appears only when a hot goods exists, while the other title always
        // appears. For example, A(sort 2, hot), B(sort 1) and C(sort 3) give [title 1, A, title 0,
        // B, C].
        if (hot.isNotEmpty()) {
            items.add(LiveGoodsTitle(1))
            items.addAll(hot)
        }
        items.add(LiveGoodsTitle(0))
        items.addAll(sorted.filter { it.isHot != 1 })
        mAdapter.items = items
        mAdapter.notifyDataSetChanged()
    }

    /** 取商城的规格，选好后加入购物车；start 是点下的购物车按钮在窗口中的位置，加入后商品图从那里飞向商品按钮 */
    private fun chooseSku(storeGoodsId: String?, start: IntArray) {
        // Goods without a store id cannot be priced, so the tap does nothing.
        storeGoodsId ?: return
        mDisposable.add(ShopApi.service.getGoodsDetail(storeGoodsId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp -> resp.data?.let { showSkuDialog(it, storeGoodsId, start) } }) { e -> e.printStackTrace() })
    }

    private fun showSkuDialog(detail: GoodsDetail, storeGoodsId: String, start: IntArray) {
        // Returns if the fragment has detached by the time the detail arrives.
        val context = context ?: return
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.elive_dialog_goods_sku)
        dialog.window?.setGravity(Gravity.BOTTOM)
        val price = dialog.findViewById<TextView>(R.id.tv_sku_price)
        // Starts at the goods' base price until a full combination matches.
        price.text = String.format("¥%s", detail.price)
        val skuAdapter = GoodsSkuAdapter()
        // A null sku list gives an empty spec list.
        skuAdapter.setSkuList(detail.sku ?: emptyList())
        // Each change re-matches. The price changes only when every spec has a value and a
        // matching combination exists; otherwise it stays as it was.
        skuAdapter.setSkuTagSelectListener { map ->
            matchPrice(detail, map)?.let { price.text = String.format("¥%s", it.price) }
        }
        val rv = dialog.findViewById<RecyclerView>(R.id.sku_rv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = skuAdapter
        dialog.findViewById<View>(R.id.tv_sku_confirm).setOnClickListener {
            // Re-matches against the adapter's current map instead of keeping an earlier result.
            val skuPrice = matchPrice(detail, skuAdapter.map)
            if (skuPrice == null) {
                Toast.makeText(context, R.string.elive_goods_choose_sku, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val cart = AddCart()
            // Adds one piece of the matched combination, sending its price as the String from
            // skuPrice.
            cart.goods_list = listOf(GoodsInfo().apply {
                goods_id = detail.id
                sku_price_id = skuPrice.id
                goodsNum = 1
                goodsPrice = skuPrice.price
            })
            mDisposable.add(ShopApi.service.addGoodsCart(cart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resp ->
                    Toast.makeText(context, if (resp.code == 200) getString(R.string.elive_goods_added) else resp.msg,
                        Toast.LENGTH_SHORT).show()
                    // On failure the message toasts and the dialog stays open for another try.
                    if (resp.code == 200) {
                        dialog.dismiss()
                        // The image is looked up by storeGoodsId in the current goods. If nothing
                        // matches, picUrl is null and Glide has nothing to show.
                        flyToCart(start, mGoods.firstOrNull { it.storeGoodsId == storeGoodsId }?.goodsImg)
                    }
                }) { e -> e.printStackTrace() })
        }
        dialog.show()
    }

    /** 商品图沿贝塞尔曲线（控制点在两端上方）从 start 飞到直播间的商品按钮，到了就移除 */
    private fun flyToCart(start: IntArray, picUrl: String?) {
        // Drawn on the decor view so it can cross both the panel and the room layout. Returns if
        // the activity or the target button is gone.
        val root = activity?.window?.decorView as? ViewGroup ?: return
        val target = activity?.findViewById<View>(R.id.imv_goods) ?: return
        val end = IntArray(2)
        target.getLocationInWindow(end)
        // 36dp in pixels; for example, density 3 gives 108.
        val size = (36 * resources.displayMetrics.density).toInt()
        val image = ImageView(context)
        Glide.with(image).load(picUrl).into(image)
        // Added with only a size; the update listener sets its position.
        root.addView(image, ViewGroup.LayoutParams(size, size))
        // The control point sits midway across and three image sizes above the higher end, which
        // bends the path upward. For example, start (900,1800), end (100,2000) and size 108 give
        // (500,1476).
        val control = Point((start[0] + end[0]) / 2, minOf(start[1], end[1]) - size * 3)
        ValueAnimator.ofObject(BizierEvaluator2(control), Point(start[0], start[1]), Point(end[0], end[1])).apply {
            duration = 600
            addUpdateListener {
                // x and y place the image's top-left corner on the curve point.
                val p = it.animatedValue as Point
                image.x = p.x.toFloat()
                image.y = p.y.toFloat()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Also runs after a cancel, because the framework follows onAnimationCancel
                    // with onAnimationEnd.
                    root.removeView(image)
                }
            })
            start()
        }
    }

    /** 每个规格都选了一个值时，对应的规格价格 */
    private fun matchPrice(detail: GoodsDetail, selected: Map<Int, Int>): GoodsDetail.SkuPrice? {
        // A value of 0 counts as an unselected spec, so no price is returned until every key has a
        // non-zero value.
        if (selected.values.any { it == 0 }) return null
        // Compared as sets, so order does not matter. For example, selections {1: 12, 2: 7} match
        // "7,12" but not "7,12,30". An empty map matches only a price whose ids string holds no
        // numbers.
        val ids = selected.values.toSet()
        // Blank or non-numeric parts are dropped, a null goodsSkuIds never matches, and the first
        // match wins.
        return detail.skuPrice?.firstOrNull { p ->
            p.goodsSkuIds?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.toSet() == ids
        }
    }
}
