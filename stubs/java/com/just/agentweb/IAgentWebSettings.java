// Stand-in for AgentWeb 4.x (com.just.agentweb), which Maven does not serve: built on android.webkit.WebView.
package com.just.agentweb;

import android.webkit.WebSettings;

/**
 * AgentWeb 的 WebView 设置。
 */
public interface IAgentWebSettings {
    WebSettings getWebSettings();
}
