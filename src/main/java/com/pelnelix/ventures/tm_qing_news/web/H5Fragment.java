/*
 * Hosts a system WebView that loads the load_url argument and links it to the host activity for
 * sharing, starring, back navigation and reading progress. Arguments are read once in onCreate,
 * and onViewCreated configures the WebView through initWebView before loading. What the page sends
 * over the JS bridge is stored in mJsInfo by onJsInfo. That data then drives the information id,
 * share URL, share permission and star state used by the BaseH5Fragment methods. Bridge calls
 * arrive off the main thread and pass through runOnMain, and onDestroyView tears down the handler,
 * pending requests and the WebView in one place.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsNavigateCallback;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.FootprintUtils;
import com.pelnelix.ventures.tm_qing_news.common.GSEventManager;
import com.pelnelix.ventures.tm_qing_news.common.JsonUtils;
import com.pelnelix.ventures.tm_qing_news.common.ShareH5Utils;
import com.pelnelix.ventures.tm_qing_news.common.StatisticsManager;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.AddCommentRes;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;
import com.pelnelix.ventures.tm_qing_news.pojo.WebUser;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 网页页面（资讯详情、服务、外链）：系统 WebView 加载参数 load_url。
 * <p>
 * 参数：load_url 地址；EXTERNAL 外链；is_recommend 推荐页；plate_id 资讯 id（0 表示不是资讯）。
 * <p>
 * 非外链页面注入 JS 对象 "android"（外链不注入，不把用户信息交给第三方页面）：
 * <ul>
 * <li>updateJsInfo(json)：网页告知资讯信息（JSInfo 的字段：informationId、isShowShare、isShowStar、starId、
 * title、description、share_pic、url），转交宿主的 H5Callback.updateJsInfo</li>
 * <li>reportTrack()：网页要求上报阅读埋点，转交宿主的 H5Callback.reportTrack</li>
 * <li>getTMUser()：当前用户的 JSON（未登录为空串）；goToLogin()：打开登录</li>
 * <li>tmShareCallBack(title, url, image, desc)：网页发起分享</li>
 * <li>hideTitle() / showTitle()：宿主实现 TitleChange 时转交；closePage()：关闭宿主页面</li>
 * </ul>
 */
public class H5Fragment extends BaseH5Fragment {

    private static final String TAG = "H5Fragment";
    private static final String JS_NAME = "android";
    private static final String LOAD_URL = "load_url";
    private static final String EXTERNAL = "EXTERNAL";
    private static final String IS_RECOMMEND = "is_recommend";
    private static final String PLATE_ID = "plate_id";
    /** 统计里资讯详情的来源类型 */
    private static final int SOURCE_TYPE_INFO = 4;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mLoadUrl;
    private boolean isExternal;
    private boolean isRecommend;
    /**
     * Information id from the plate_id argument; 0 means the page is not an information item, and
     * getInfoId prefers an id sent by the page.
     */
    private int mInfoId;
    /** 网页最近一次传来的信息 */
    private JSInfo mJsInfo;
    /** 滑到过的最远位置占全文的比例 */
    private float mPercent;
    /**
     * Set once a history entry exists, either at open for external links or on the first JSInfo
     * carrying an id, so a page is recorded at most once.
     */
    private boolean isFootprintAdded;
    /** 页面离开前台时的用户 id，回来时用户变了（例如去登录了）就重新加载 */
    private int mMemberIdOnStop = -1;
    private final Disposables mDisposables = new Disposables();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so onDestroyView removes the same listener object that initWebView added.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = this::updatePercent;

    public static H5Fragment newInstance(Bundle args) {
        H5Fragment fragment = new H5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mLoadUrl = args.getString(LOAD_URL);
            isExternal = args.getBoolean(EXTERNAL, false);
            isRecommend = args.getBoolean(IS_RECOMMEND, false);
            mInfoId = args.getInt(PLATE_ID, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_h5, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.webview);
        mProgressBar = view.findViewById(R.id.progress_bar);
        initWebView(view.getContext());
        // External links with an id are recorded here because they get no bridge and so never
        // report a title.
        if (isExternal && mInfoId != 0) {
            // 外链的浏览记录在打开时就记下；资讯的等网页传来标题后再记
            FootprintUtils.addExtUrlFootprint(view.getContext(), mInfoId, "fcinformation", mLoadUrl);
            isFootprintAdded = true;
        }
        // An empty URL leaves the WebView blank, and the progress bar is hidden so it does not
        // stay on screen.
        if (TextUtils.isEmpty(mLoadUrl)) {
            LogUtils.e(TAG, "load_url is empty");
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        mWebView.loadUrl(mLoadUrl);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(Context context) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // Fixes text zoom at 100 percent so the system font size setting does not rescale the
        // page.
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP resources on API 21 and above, where the platform
            // default is stricter.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 后台可配置附加的 UserAgent，网页据此认出是本应用
        AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
        // Appends the configured agent to the WebView's own after a space, or uses it alone when
        // the default string is empty.
        if (config != null && !TextUtils.isEmpty(config.userAgent)) {
            String ua = settings.getUserAgentString();
            settings.setUserAgentString(TextUtils.isEmpty(ua) ? config.userAgent : ua + " " + config.userAgent);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http(s) links itself; any other scheme is
                // handed to the system and reported as handled.
                return openOutside(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // Measures again once the content is laid out, so a page shorter than the view
                // reports full progress without any scrolling.
                updatePercent();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hides the bar at 100 percent, whether this or onPageFinished comes first.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWebView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        // Only non-external pages get the bridge, since getTMUser hands out the user's details.
        if (!isExternal) {
            mWebView.addJavascriptInterface(new JsBridge(), JS_NAME);
        }
    }

    /**
     * http(s) 在页面内打开；其他协议（tel:、mailto:、应用协议）交给系统
     */
    private boolean openOutside(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // A scheme with no app to handle it throws; the error is logged and the URL still counts
        // as handled, so the WebView never tries to render it.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "no app for " + url);
        }
        return true;
    }

    private void updatePercent() {
        if (mWebView == null) {
            return;
        }
        // getContentHeight is in CSS pixels, so multiplying by the scale gives screen pixels
        // comparable with scrollY and height.
        float contentHeight = mWebView.getContentHeight() * mWebView.getScale();
        if (contentHeight <= 0 || mWebView.getHeight() <= 0) {
            return;
        }
        // Fraction of content seen down to the view's bottom edge: content 3000, scrollY 600 and
        // height 900 give 1500 / 3000 = 0.5. mPercent only grows and is capped at 1, so scrolling
        // back up keeps the farthest point.
        float percent = (mWebView.getScrollY() + mWebView.getHeight()) / contentHeight;
        mPercent = Math.max(mPercent, Math.min(1f, percent));
    }

    /**
     * 资讯 id：网页传来的优先，否则用参数
     */
    private int getInfoId() {
        if (mJsInfo != null && mJsInfo.informationId != 0) {
            return mJsInfo.informationId;
        }
        return mInfoId;
    }

    private String getInfoTitle() {
        return mJsInfo == null ? null : mJsInfo.title;
    }

    private void onJsInfo(JSInfo info) {
        mJsInfo = info;
        Context context = getContext();
        // Records history at most once, only for pages that report a nonzero id, and only while a
        // context is available.
        if (info != null && info.informationId != 0 && !isFootprintAdded && context != null) {
            Star star = new Star();
            star.informationId = info.informationId;
            star.h5url = mLoadUrl;
            FootprintUtils.addNewsFootprint(star, 1, context, info.informationId, info.title, info.description);
            isFootprintAdded = true;
        }
        // The host is told of every update, so its share and star controls follow what the page
        // reports.
        if (getActivity() instanceof H5Callback) {
            ((H5Callback) getActivity()).updateJsInfo(info);
        }
    }

    /**
     * JS 调用在后台线程，统一切到主线程，页面已离开时丢弃
     */
    private void runOnMain(Runnable runnable) {
        // The check runs when the posted task executes, not when it is queued, so a call that runs
        // after onDestroyView is dropped; onDestroyView also removes tasks still queued.
        mMainHandler.post(() -> {
            if (isAdded() && mWebView != null) {
                runnable.run();
            }
        });
    }

    @Override
    public String getShareLoadUrl() {
        // Share URL priority: the page's own url, then the WebView's current address after any
        // navigation, then the original load_url.
        if (mJsInfo != null && !TextUtils.isEmpty(mJsInfo.url)) {
            return mJsInfo.url;
        }
        if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())) {
            return mWebView.getUrl();
        }
        return mLoadUrl;
    }

    @Override
    public boolean onKeyBack() {
        return webCanBack();
    }

    @Override
    public void handleShareCallback() {
        // Only information pages count shares; with no id from the page or the arguments nothing
        // is sent.
        int infoId = getInfoId();
        Context context = getContext();
        if (infoId == 0 || context == null) {
            return;
        }
        // The subscription goes into mDisposables so onDestroyView cancels it.
        mDisposables.add(UIUtils.incNum(context, infoId, "forward_num", 1, 1));
        Track.share(infoId);
    }

    @Override
    public void trackShareStatistics(int channelId, String infoId, String title) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        StatisticsManager.shareInfo(ServerConfig.getUserMobile(context), infoId, title, channelId, SOURCE_TYPE_INFO);
    }

    @Override
    public boolean webCanBack() {
        // Consumes the back key by stepping back in WebView history; false lets the host close the
        // page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onReStart() {
        if (mWebView == null || getContext() == null) {
            return;
        }
        // -1 means onStop has not run yet. Being logged out at stop stores 0, and logging in as
        // member 57 makes them differ, so the page reloads and reads the new user through
        // getTMUser.
        if (mMemberIdOnStop != -1 && mMemberIdOnStop != currentMemberId()) {
            // 登录状态变了，网页要重新取用户
            mWebView.reload();
        }
    }

    @Override
    public boolean canReprint() {
        // 网页没有说明（或不是资讯）时允许；资讯由网页的 isShowShare 决定
        return mJsInfo == null || mJsInfo.informationId == 0 || mJsInfo.isShowShare != 0;
    }

    @Override
    public float getPercent() {
        return mPercent;
    }

    @Override
    public void handleStar() {
        Context context = getContext();
        int infoId = getInfoId();
        if (context == null || infoId == 0) {
            return;
        }
        TMUser user = CommonUtils.toLogin(context);
        if (user == null) {
            return;
        }
        // With no page info, or starId 0, the item counts as not starred and the call adds a star;
        // otherwise it removes the star.
        final boolean isAdd = mJsInfo == null || mJsInfo.starId == 0;
        Observable<AddCommentRes> observable;
        if (isAdd) {
            Star star = new Star();
            star.informationId = infoId;
            star.h5url = mLoadUrl;
            star.extUrl = isExternal ? 1 : 0;
            // The star body records the load URL and whether the page is an external link.
            observable = Api.getInstance().service.addStar(infoId, user.getMember_id(), true, null, JsonUtils.toJson(star), 1);
        } else {
            observable = Api.getInstance().service.deleteStar(infoId, user.getMember_id());
        }
        // Sent when the request starts, not when it returns.
        StatisticsManager.collect(user.getMobile(), String.valueOf(infoId), getInfoTitle(), SOURCE_TYPE_INFO, isAdd);
        mDisposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Only a non-null response with a code other than 200 is handled as a failure;
                    // the server message, or a fixed text, is shown.
                    if (res != null && res.code != 200) {
                        ToastUtils.showToast(context, TextUtils.isEmpty(res.message) ? "操作失败" : res.message);
                        return;
                    }
                    // When the page never sent info, a new JSInfo is built with sharing and
                    // starring shown, so the host can still display the new state.
                    JSInfo info = mJsInfo;
                    if (info == null) {
                        info = new JSInfo();
                        info.informationId = infoId;
                        info.isShowShare = 1;
                        info.isShowStar = 1;
                    }
                    // starId 只作已收藏的标记
                    info.starId = isAdd ? 1 : 0;
                    if (isAdd) {
                        Track.collect(infoId);
                        ToastUtils.showToast(context, "收藏成功");
                    } else {
                        Track.disCollect(infoId);
                        ToastUtils.showToast(context, "取消收藏成功");
                    }
                    GSEventManager.getInstance(context).collectionEvent(infoId, info.title, mLoadUrl, isAdd);
                    // onJsInfo reaches the host activity, so it is skipped once the fragment is no
                    // longer added.
                    if (isAdded()) {
                        onJsInfo(info);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtils.showToast(context, isAdd ? "收藏失败" : "取消收藏失败");
                }));
    }

    private int currentMemberId() {
        // A logged-out user reads as member id 0.
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        return user == null ? 0 : user.getMember_id();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle so the page's animations and similar processing pause and resume
        // with the fragment.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (getContext() != null) {
            // Saved for onReStart, which compares it to detect a login change while the page was
            // away.
            mMemberIdOnStop = currentMemberId();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Queued bridge tasks and pending requests go first. Then the scroll listener and the
        // bridge are removed and loading stops. The WebView leaves its parent before destroy, and
        // mWebView becomes null so later updatePercent and runOnMain calls return early.
        mMainHandler.removeCallbacksAndMessages(null);
        mDisposables.clear();
        if (mWebView != null) {
            mWebView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
            mWebView.removeJavascriptInterface(JS_NAME);
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * 注入网页的 JS 对象（方法在 JavaBridge 线程上调用）
     */
    private class JsBridge {

        @JavascriptInterface
        public void updateJsInfo(String json) {
            // Parsing runs on the bridge thread; only applying the result needs the main thread.
            JSInfo info = JsonUtils.fromJson(json, JSInfo.class);
            runOnMain(() -> onJsInfo(info));
        }

        @JavascriptInterface
        public void reportTrack() {
            runOnMain(() -> {
                if (getActivity() instanceof H5Callback) {
                    ((H5Callback) getActivity()).reportTrack();
                }
            });
        }

        @JavascriptInterface
        public String getTMUser() {
            // Runs on the bridge thread and returns directly. It gives an empty string with no
            // context or no logged-in member (id 0), otherwise the user as WebUser JSON.
            Context context = getContext();
            if (context == null) {
                return "";
            }
            TMUser tmUser = TMSharedPUtil.getTMUser(context);
            if (tmUser == null || tmUser.getMember_id() == 0) {
                return "";
            }
            return new Gson().toJson(WebUser.from(tmUser));
        }

        @JavascriptInterface
        public void goToLogin() {
            // runOnMain runs this only while the fragment is added, so requireContext has a
            // context to return.
            runOnMain(() -> CommonUtils.toLogin(requireContext()));
        }

        @JavascriptInterface
        public void tmShareCallBack(String shareTitle, String shareUrl, String shareImage, String shareDesc) {
            // Passes the fragment itself so ShareH5Utils can call back into it, together with the
            // current information id.
            runOnMain(() -> ShareH5Utils.share(H5Fragment.this, shareTitle, shareUrl, shareImage, shareDesc, getInfoId()));
        }

        @JavascriptInterface
        public void hideTitle() {
            runOnMain(() -> {
                if (getActivity() instanceof TitleChange) {
                    ((TitleChange) getActivity()).hideTitle();
                }
            });
        }

        @JavascriptInterface
        public void showTitle() {
            runOnMain(() -> {
                if (getActivity() instanceof TitleChange) {
                    ((TitleChange) getActivity()).showTitle();
                }
            });
        }

        @JavascriptInterface
        public void closePage() {
            runOnMain(() -> {
                // Hosts that implement TMNewsNavigateCallback close through finishNavigate; any
                // other host activity is finished directly.
                FragmentActivity activity = getActivity();
                if (activity instanceof TMNewsNavigateCallback) {
                    ((TMNewsNavigateCallback) activity).finishNavigate();
                } else if (activity != null) {
                    activity.finish();
                }
            });
        }
    }
}
