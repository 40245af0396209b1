package com.ixnevex.fc.android.elive.pojo

/** 商品面板的分组标题：type 1 热门，其他为商品 */
class LiveGoodsTitle(var type: Int? = 0)
