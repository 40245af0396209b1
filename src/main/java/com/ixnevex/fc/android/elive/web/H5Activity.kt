/*
 * Shows a URL in a full-screen WebView with JavaScript enabled; start passes the URL and title as
 * intent extras that onCreate reads back.
 */
package com.ixnevex.fc.android.elive.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/** 直播间里打开的网页（商品购买页等） */
class H5Activity : Activity() {

    companion object {
        @JvmStatic
        fun start(context: Context, url: String?, title: String?) {
            context.startActivity(Intent(context, H5Activity::class.java)
                .putExtra("url", url).putExtra("title", title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web.webViewClient = WebViewClient()
        setContentView(web)
        intent.getStringExtra("url")?.let { web.loadUrl(it) }
    }
}
