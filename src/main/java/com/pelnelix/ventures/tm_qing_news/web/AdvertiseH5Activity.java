/*
 * Shows a web page for one item in a full-screen in-app browser, using the url, infoID, title,
 * thumbnail and description passed in the Intent. onCreate builds the AgentWeb view inside the
 * content frame and starts loading the page, then applies the WebView settings. It also adds a
 * long-press handler for saving images and registers a JavaScript bridge named "android". The
 * share button sends a link share built from the page's current URL and the extras, and sets the
 * share-report switch to 1 until a share callback resets it to 0. AgentWeb receives the activity's
 * pause, resume and destroy calls.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.config.TMShareConstant;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.ShareH5Utils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.WebUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.FutureTask;

public class AdvertiseH5Activity extends TMActivity {

    /**
     * Set in onCreate; the share button, the bridge and the lifecycle overrides all read it, so
     * none of them may run before onCreate.
     */
    private AgentWeb mAgentWeb;

    private String loadUrl;

    /**
     * Taken from the "infoID" extra and 0 when it is missing; it goes into the complaint URL and
     * into shares started by the page.
     */
    private int infoID;

    //是否已开始录制
    private boolean isRecordStart = false;

    private String title;
    private String thumbnail;
    private String description;

    /**
     * Only messages whose what equals this code show the saved-to-album toast; any other code is
     * ignored.
     */
    private int MSG_PICTURE_SAVED = 10011;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PICTURE_SAVED) {
                ToastUtils.showToast(AdvertiseH5Activity.this, "已保存到相册");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_h5);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView ivBack = findViewById(R.id.iv_back);
        ImageView ivShare = findViewById(R.id.share);
        CommonUtils.setImageColor(ivBack);
        CommonUtils.setImageColor(ivShare);
        ivBack.setOnClickListener(v -> finish());
        ivShare.setOnClickListener(v -> share());
        FrameLayout mContent = findViewById(R.id.common_content_ll);
        // Missing string extras stay null, and a null url is still passed to go() below.
        loadUrl = getIntent().getStringExtra("url");
        infoID = getIntent().getIntExtra("infoID", 0);
        title = getIntent().getStringExtra("title");
        thumbnail = getIntent().getStringExtra("thumbnail");
        description = getIntent().getStringExtra("description");


        // Fills the content frame with the WebView, shows a blue progress bar of height 2 and
        // starts loading loadUrl right away.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(Color.argb(255, 20, 121, 215), 2)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的scheme
                .createAgentWeb()//创建AgentWeb。
                .ready().go(loadUrl);//AgentWeb 执行开始加载网页。
        // Must come after createAgentWeb, because it reads the WebSettings that AgentWeb owns.
        getSetting();
        // 长按网页里的图片：弹出“保存图片”，存好后由 handler 提示
        mAgentWeb.getWebCreator().getWebView().setOnLongClickListener(v -> {
            // Only plain images and linked images are handled; returning false for any other hit
            // lets the WebView do its default long press. For these hit types getExtra() gives the
            // image URL.
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                    && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                return false;
            }
            PopupWindowUtils.getInstance().show(v, result.getExtra(), handler);
            return true;
        });

        // Page scripts reach AndroidInterface as window.android.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(this));
    }


    /**
     * The report switch is 1 only while a share is in progress: each listener callback sets it
     * back to 0. The WebView's current URL is shared rather than loadUrl, so if the user has moved
     * to another page, that page is the one shared.
     */
    private void share() {
        TMSharedPUtil.saveShareReportSwitch(this, 1);
        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setDescription(description);
        tmLinkShare.setTitle(title);
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        tmLinkShare.setUrl(url);
        // Returns at once; TMShareConstant.COMPLAIN changes only later, when the config request
        // completes on the main thread.
        setReport(); //  举报需要的分享地址
        // shareLogo is used when it is not empty; otherwise the thumbnail extra is kept, and
        // siteLogo is used only if that extra is empty. Example: with shareLogo "" and thumbnail
        // "a.png", the share uses "a.png". The result is written back into the thumbnail field, so
        // later shares start from it.
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        if (config != null && !TextUtils.isEmpty(config.shareLogo)) {
            thumbnail = config.shareLogo;
        } else {
            if (TextUtils.isEmpty(thumbnail)) {
                if (config != null)
                    thumbnail = config.siteLogo;
            }
        }
        tmLinkShare.setThumb(thumbnail);

        TMShareUtil tmShareUtil = TMShareUtil.getInstance(this);
        tmShareUtil.shareLink(tmLinkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.d("info", "===分享成功==");
                TMSharedPUtil.saveShareReportSwitch(AdvertiseH5Activity.this, 0);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TMSharedPUtil.saveShareReportSwitch(AdvertiseH5Activity.this, 0);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TMSharedPUtil.saveShareReportSwitch(AdvertiseH5Activity.this, 0);
            }
        });
    }


    /**
     * 设置举报的分享地址
     */
    private void setReport() {

        // Loads the app config on an io thread and builds the complaint URL on the main thread.
        // Parameters are joined with "&" when report_url already contains "?", otherwise with "?".
        // Users with no token get only component and id. Example: report_url "base?a=1", infoID 7
        // and token T give "base?a=1&component=fcinformation&saas_token=T&id=7". Errors are only
        // printed.
        ServerConfig.getAppConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(config -> {
            if (config != null) {
                if (config.config != null) {
                    TMUser tmUser = TMSharedPUtil.getTMUser(this);
                    if (TextUtils.isEmpty(tmUser.getToken())) {
                        if (config.config.report_url.contains("?")) {
                            TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&id=%s", config.config.report_url, infoID);
                        } else {
                            TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&id=%s", config.config.report_url, infoID);
                        }
                        return;
                    }
                    if (config.config.report_url.contains("?")) {
                        TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&saas_token=%s&id=%s", config.config.report_url, tmUser.getToken(), infoID);
                    } else {
                        TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&saas_token=%s&id=%s", config.config.report_url, tmUser.getToken(), infoID);
                    }

                }
            }
        }, Throwable::printStackTrace);
    }

    private void getSetting() {
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        // Wide viewport with overview mode lets the page's viewport meta set its width and zooms
        // wide pages out to fit the screen.
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

    }

    private class AndroidInterface {

        private Context context;

        AndroidInterface(Context context) {
            this.context = context;
        }

        /**
         * 当前网页是否在应用服务端（TMServerConfig.BASE_URL）的主机上：用户信息只交给这样的网页。
         * 网页的调用在 JavaBridge 线程上，WebView 的网址在主线程读取
         */
        private boolean isAppPage() {
            // get() blocks the bridge thread until the main thread has read the URL.
            FutureTask<String> url = new FutureTask<>(() -> mAgentWeb.getWebCreator().getWebView().getUrl());
            runOnUiThread(url);
            try {
                String host = Uri.parse(url.get()).getHost();
                // The comparison ignores case. A null host, or any exception while waiting or
                // parsing, gives false.
                return host != null && host.equalsIgnoreCase(Uri.parse(TMServerConfig.BASE_URL).getHost());
            } catch (Exception e) {
                return false;
            }
        }

        @JavascriptInterface
        public String getTMUser() {
            // Returns WebUser JSON. It returns "" when there is no context, when the page is on
            // another host, or when no user is stored.
            if (context != null && isAppPage()) {

                TMUser tmUser = TMSharedPUtil.getTMUser(context);

                if (tmUser != null) {
                    return new Gson().toJson(WebUser.from(tmUser));
                }


            }
            return "";
        }


        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                // The login screen is opened by an implicit action built from the package name,
                // with the activity as context.
                String login = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(login);
                context.startActivity(intent);
            }
        }


        @JavascriptInterface
        public void tmShareCallBack(String shareTitle, String shareUrl, String shareImage, String shareDesc) {
            // Forwards the fields supplied by the page, together with this activity's infoID.
            ShareH5Utils.share(AdvertiseH5Activity.this, shareTitle, shareUrl, shareImage, shareDesc, infoID);
        }

    }

    @Override
    public void onPause() {
        // AgentWeb is paused before super and resumed before super in onResume.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // AgentWeb's WebView is destroyed before the activity finishes its own teardown.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
