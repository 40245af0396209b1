// Stand-in for AgentWeb 4.x (com.just.agentweb), which Maven does not serve: built on android.webkit.WebView.
package com.just.agentweb;

/**
 * 向页面注入 Java 对象（window.<name>）。
 */
public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
