package com.ixnevex.fc.android.elive

import com.pelnelix.ventures.config.TMServerConfig

/**
 * 直播模块的服务地址。都由 TMServerConfig.BASE_URL 推出（指向本机的 stubs/server 时即为它）；
 * SAAS_URL 在取到 App 配置（saas_domain）后改写。
 */
object ELiveConstant {

    /** 云平台（SaaS）地址，LiveRoomViewModel 取到配置后写入 */
    @JvmField
    var SAAS_URL: String = ""

    /** 直播间长连接：与 BASE_URL 同一主机，http(s) 换成 ws(s) */
    @JvmField
    var WS_URL: String = TMServerConfig.BASE_URL.replaceFirst("http", "ws") + "elive/ws"

    /** 商城后台地址；为空时 ShopApi 用 initialize 给的地址 */
    @JvmField
    var storeBackUrl: String = TMServerConfig.BASE_URL
}
