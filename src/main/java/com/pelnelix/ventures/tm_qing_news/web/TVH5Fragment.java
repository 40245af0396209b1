/*
 * Hosts a Tencent X5 WebView that loads one URL passed in the fragment arguments. onViewCreated
 * finds the view, applies the web settings and the X5 video options. onActivityCreated reads the
 * URL and loads it, so the view always exists by then. While SSLHelper.needSSL is set, GET
 * requests are fetched by the fragment itself through HttpsURLConnection. These fetches use the
 * app's SSL socket factory and hostname verifier, and they copy the page's headers and cookies.
 * Any request the fragment cannot serve goes to the default loader. Back presses walk the page
 * history, and the share, statistics and star hooks do nothing.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.devkit.network.TmHostNameVerifier;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tm_qing_news.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class TVH5Fragment extends BaseH5Fragment {

    /**
     * The URL goes into the arguments bundle, so the fragment system keeps it when it recreates
     * the fragment.
     */
    public static BaseH5Fragment newInstance(String url) {
        TVH5Fragment fragment = new TVH5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in onViewCreated; every later method assumes it is not null.
     */
    private WebView mWebView;
    private String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_h5_tv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.webview);
        initSetting(view.getContext());
        initFullScreen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
        // A null or empty URL leaves the page blank.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void initSetting(Context context) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持数据库
        webSettings.setDatabaseEnabled(true);
        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setTextZoom(100);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        String databasePath = context.getFilesDir().getAbsolutePath() + "/databases";
        webSettings.setDatabasePath(databasePath);

        // Sets the app cache limit to 32 * 1024 * 1024 = 33,554,432 bytes.
        webSettings.setAppCacheMaxSize(32 * 1024 * 1024);
        String appCachePath = context.getFilesDir().getAbsolutePath() + "/cache";
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSupportZoom(true);//设置可以支持缩放
        // Alpha 0x01 out of 255 makes the background almost fully transparent.
        mWebView.setBackgroundColor(Color.argb(0x01, 0x00, 0x00, 0x00));
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        // 5.0之后默认禁用了Https/Http混合模式，这里允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // 拦截请求：只拦 GET（请求体拿不到），带上网页的请求头和 Cookie
                if (SSLHelper.needSSL && "GET".equalsIgnoreCase(webResourceRequest.getMethod())) {
                    try {
                        URL url = new URL(webResourceRequest.getUrl().toString());
                        // An http URL gives a connection that is not HTTPS, so this cast throws;
                        // the catch below then hands the request to default loading.
                        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                        connection.setSSLSocketFactory(SSLHelper.getSSLSocketFactory(webView.getContext()));
                        connection.setHostnameVerifier(new TmHostNameVerifier());
                        if (webResourceRequest.getRequestHeaders() != null) {
                            for (Map.Entry<String, String> header : webResourceRequest.getRequestHeaders().entrySet()) {
                                connection.setRequestProperty(header.getKey(), header.getValue());
                            }
                        }
                        // Cookies are read from the web view's cookie store for the same URL, so
                        // the page's session is sent with the request.
                        String cookie = CookieManager.getInstance().getCookie(url.toString());
                        if (cookie != null) {
                            connection.setRequestProperty("Cookie", cookie);
                        }
                        // Errors here, such as an HTTP error status or a failed connection, fall
                        // to the catch and default loading.
                        InputStream is = connection.getInputStream();
                        String mimeType = connection.getContentType();
                        String encoding = null;
                        if (mimeType != null) {
                            // Splits off content-type parameters, for example "text/html;
                            // charset=utf-8" becomes "text/html" with encoding "utf-8". A null
                            // content type falls through to default loading.
                            if (mimeType.contains(";")) {
                                String[] spiltMimeType = mimeType.split(";");
                                mimeType = spiltMimeType[0].trim();
                                // Every part is checked, the MIME type too; if several charset
                                // parameters appear the last one wins, and with none the encoding
                                // stays null.
                                for (String param : spiltMimeType) {
                                    if (param.trim().toLowerCase().startsWith("charset=")) {
                                        encoding = param.trim().substring("charset=".length());
                                    }
                                }
                            }
                            // The open stream goes to the web view, which reads the body from it.
                            return new WebResourceResponse(mimeType, encoding, is);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });

    }

    private void initFullScreen() {
        // A null extension means the X5 core is not in use, and the video options are skipped.
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);//true表示标准全屏，false表示X5全屏
            data.putBoolean("supportLiteWnd", false);//false：关闭小窗；true：开启小窗
            data.putInt("DefaultVideoScreen", 1);//1：以页面内开始播放，2：以全屏开始播放
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    @Override
    public String getShareLoadUrl() {
        return mUrl;
    }

    @Override
    public boolean onKeyBack() {
        // Returns true when the back press was used to go back a page; false lets the host handle
        // it.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void handleShareCallback() {

    }

    @Override
    public void trackShareStatistics(int channelId, String infoId, String title) {

    }

    @Override
    public boolean webCanBack() {
        // Always false, whatever the history holds.
        return false;
    }

    @Override
    public void onResume() {
        // JavaScript timers are resumed together with the view before the fragment's own resume.
        mWebView.resumeTimers();
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onReStart() {

    }

    @Override
    public boolean canReprint() {
        // Always reports that the content may be reprinted.
        return true;
    }

    @Override
    public float getPercent() {
        // Always 0; the fragment does not track reading progress.
        return 0;
    }

    @Override
    public void onDestroyView() {
        // Destroyed when the view goes away; mWebView must not be used after this until
        // onViewCreated sets it again.
        mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public void handleStar() {

    }
}
