package com.ixnevex.fc.android.elive.pojo

/**
 * 类的功能: 礼物包装类实体
 */
data class GiftWrap(
        val gift: Gift?,
        val sendGift: SendGift?
)
