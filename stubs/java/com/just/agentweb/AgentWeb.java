// Stand-in for AgentWeb 4.x (com.just.agentweb), which Maven does not serve: built on android.webkit.WebView.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Method;

/**
 * 在给定父布局里放一个 WebView（外加顶部加载进度条）并加载网址：
 * AgentWeb.with(activity).setAgentWebParent(...).useDefaultIndicator(...)...createAgentWeb().ready().go(url)。
 */
public class AgentWeb {

    private static final String TAG = "AgentWeb";

    /** 注入 Java 对象时的检查方式 */
    public enum SecurityType {
        DEFAULT_CHECK,
        /** 只注入带 @JavascriptInterface 方法的对象，并移除系统遗留的注入对象 */
        STRICT_CHECK
    }

    private final Activity mActivity;
    private final WebView mWebView;
    private final SecurityType mSecurityType;

    private final WebCreator mWebCreator;
    private final IAgentWebSettings mAgentWebSettings;
    private final JsInterfaceHolder mJsInterfaceHolder;
    private final WebLifeCycle mWebLifeCycle;

    public static AgentBuilder with(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not be null");
        }
        return new AgentBuilder(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(AgentBuilder builder) {
        mActivity = builder.mActivity;
        mSecurityType = builder.mSecurityType;

        FrameLayout webParent = new FrameLayout(mActivity);
        mWebView = new WebView(mActivity);
        webParent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar indicator;
        if (builder.mUseIndicator) {
            // The indicator is a plain horizontal ProgressBar that is hidden once progress reaches
            // 100, not AgentWeb's own animated indicator view.
            indicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            if (builder.mIndicatorColor != -1) {
                indicator.setProgressTintList(android.content.res.ColorStateList.valueOf(builder.mIndicatorColor));
            }
            int height = builder.mIndicatorHeightDp > 0
                    ? dp2px(builder.mIndicatorHeightDp) : dp2px(3);
            webParent.addView(indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        } else {
            indicator = null;
        }
        if (builder.mViewGroup != null) {
            if (builder.mLayoutParams != null) {
                builder.mViewGroup.addView(webParent, builder.mLayoutParams);
            } else {
                builder.mViewGroup.addView(webParent);
            }
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (mSecurityType == SecurityType.STRICT_CHECK) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
            settings.setAllowFileAccess(false);
        }

        mWebView.setWebViewClient(new DefaultWebClient(mActivity, builder.mOpenOtherPageWays, builder.mInterceptUnknownUrl));
        // This chrome client only drives the progress bar; unlike AgentWeb, the builders here take
        // no WebChromeClient or WebViewClient from the caller.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator != null) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        });

        mWebCreator = () -> mWebView;
        mAgentWebSettings = () -> mWebView.getSettings();
        mJsInterfaceHolder = new JsInterfaceHolder() {
            @SuppressLint("JavascriptInterface")
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                if (mSecurityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(object)) {
                    Log.w(TAG, "refused " + name + ": no @JavascriptInterface method");
                    return this;
                }
                mWebView.addJavascriptInterface(object, name);
                return this;
            }
        };
        mWebLifeCycle = new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                mWebView.resumeTimers();
                mWebView.stopLoading();
                mWebView.loadUrl("about:blank");
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        };
    }

    private static boolean hasJavascriptInterface(Object object) {
        if (object == null) {
            return false;
        }
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }

    private int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mActivity.getResources().getDisplayMetrics()));
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return mAgentWebSettings;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    private AgentWeb go(String url) {
        if (url != null && !url.isEmpty()) {
            mWebView.loadUrl(url);
        }
        return this;
    }

    /** 第一步：给出父布局 */
    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mViewGroup;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mUseIndicator;
        private int mIndicatorColor = -1;
        private int mIndicatorHeightDp = -1;
        private SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private boolean mInterceptUnknownUrl;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
            mViewGroup = viewGroup;
            mLayoutParams = layoutParams;
            return new IndicatorBuilder(this);
        }
    }

    /** 第二步：加载进度条 */
    public static class IndicatorBuilder {
        private final AgentBuilder mAgentBuilder;

        IndicatorBuilder(AgentBuilder agentBuilder) {
            mAgentBuilder = agentBuilder;
        }

        /**
         * @param color    进度条颜色
         * @param heightDp 进度条高度，dp
         */
        public CommonBuilder useDefaultIndicator(int color, int heightDp) {
            mAgentBuilder.mUseIndicator = true;
            mAgentBuilder.mIndicatorColor = color;
            mAgentBuilder.mIndicatorHeightDp = heightDp;
            return new CommonBuilder(mAgentBuilder);
        }
    }

    /** 第三步：其余设置，createAgentWeb() 建出 WebView */
    public static class CommonBuilder {
        private final AgentBuilder mAgentBuilder;

        CommonBuilder(AgentBuilder agentBuilder) {
            mAgentBuilder = agentBuilder;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            mAgentBuilder.mSecurityType = type;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            mAgentBuilder.mOpenOtherPageWays = openOtherPageWays;
            return this;
        }

        /** 没有应用能打开的 scheme 拦下，不让 WebView 显示错误页 */
        public CommonBuilder interceptUnkownUrl() {
            mAgentBuilder.mInterceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(mAgentBuilder));
        }
    }

    /** 第四步：ready() 之后 go(url) 开始加载 */
    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;
        private boolean mIsReady;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /**
         * Here ready() only sets the flag that go() checks, since everything is already built in
         * createAgentWeb; in AgentWeb, ready() is where the WebView settings and JS interfaces get
         * set up.
         */
        public PreAgentWeb ready() {
            mIsReady = true;
            return this;
        }

        public AgentWeb go(String url) {
            if (!mIsReady) {
                ready();
            }
            return mAgentWeb.go(url);
        }
    }
}
