// Stand-in for AgentWeb 4.x (com.just.agentweb), which Maven does not serve: built on android.webkit.WebView.
package com.just.agentweb;

import android.webkit.WebView;

/**
 * 持有 AgentWeb 创建的 WebView。
 */
public interface WebCreator {
    WebView getWebView();
}
