package com.ixnevex.fc.android.elive.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixnevex.fc.android.elive.pojo.LiveGoods

/**
 * 商品面板（issue 10）。这里只有 LiveMainFragment 用到的入口，面板本身还是空的。
 */
class LiveGoodsFragment : Fragment() {

    fun changeHotGoods(goods: LiveGoods?) {}

    fun setSort(sort: Map<String, String>?) {}

    fun addGoods(goods: MutableList<LiveGoods>) {}

    fun deleteGoods(goodsId: Long?) {}

    companion object {
        @JvmStatic
        fun newInstance(roomId: Long) = LiveGoodsFragment().apply {
            arguments = Bundle().apply { putLong("room_id", roomId) }
        }
    }
}
