/*
 * Intro entry that can sit in a LiveInfoInterface list next to LivePicHead.
 */
package com.ixnevex.fc.android.elive.pojo

/**
 * 图文页开头的直播简介（富文本 HTML）
 */
class LiveInfo : LiveInfoInterface {
    var richText: String? = null
}
