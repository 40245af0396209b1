/*
 * Plain record of one gift event; num defaults to 1 and the other fields may be null.
 */
package com.ixnevex.fc.android.elive.view.gift

/**
 * 礼物动画的一条：谁送了几个什么礼物
 */
class GiftEntity {
    var num: Int = 1
    var giftImg: String? = null
    var fromUserId: Long? = null
    var fromUserName: String? = null
    var fromUserPortrait: String? = null
}
