// Stand-in for AgentWeb 4.x (com.just.agentweb), which Maven does not serve: built on android.webkit.WebView.
package com.just.agentweb;

/**
 * 把页面的生命周期转给 WebView。
 */
public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
