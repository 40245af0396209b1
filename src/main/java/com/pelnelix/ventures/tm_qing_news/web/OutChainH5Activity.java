/*
 * Shows an external web page in an AgentWeb view and lets the user share whatever page is on
 * screen. onCreate reads the URL, title and info ID from the launching intent, loads the page into
 * the content frame and then adjusts the web settings. The share button turns the share-report
 * switch on, rebuilds the report link in the background and shares the web view's current title
 * and URL with a logo from the app config. Each share callback turns the switch off again. The
 * pause, resume and destroy calls are passed on to the web view.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.config.TMShareConstant;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class OutChainH5Activity extends TMActivity {

    private AgentWeb mAgentWeb;
    private String title;
    private String loadUrl;
    private int infoID;
    /**
     * Stays null until a share finds an app config; if a later share gets no config, the last logo
     * is reused.
     */
    private String thumbnail;//封面图
    private String description;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_h5);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView ivBack = findViewById(R.id.iv_back);
        ImageView ivShare = findViewById(R.id.share);
        TextView tvTitle = findViewById(R.id.dc_title_tv);
        CommonUtils.setImageColor(ivBack);
        CommonUtils.setImageColor(ivShare);
        CommonUtils.setTitleColor(tvTitle);

        ivBack.setOnClickListener(v -> {
            finish();
        });
        ivShare.setOnClickListener(v -> {
            share();
        });
        FrameLayout frameLayout = findViewById(R.id.common_content_ll);


        loadUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // A missing extra gives 0, which then goes into the report link as the id.
        infoID = getIntent().getIntExtra("infoID", 0);
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);

        // The indicator is a 2-unit blue progress bar. ASK makes the page ask before it opens
        // another app, and unknown URL schemes are intercepted instead of loaded.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(Color.argb(0xFF, 0x14, 0x79, 0xD7), 2)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(loadUrl);

        // Runs after go(), so these settings change a page that has already started loading; it
        // needs mAgentWeb, so it cannot run before the builder chain.
        getSetting();
    }

    private void share() {
        TMSharedPUtil.saveShareReportSwitch(this, 1);

        // Reads from the live web view rather than the intent, so after the user follows links the
        // page now shown is the one shared.
        String title = mAgentWeb.getWebCreator().getWebView().getTitle();
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setDescription("");
        tmLinkShare.setTitle(title);
        tmLinkShare.setUrl(url);
        // The request is asynchronous and the share below does not wait for it, so the share may
        // run before COMPLAIN is updated.
        setReport();
        //分享的封面图
        AppConfig.Config config = AppConfiger.getInstance().getConfig(OutChainH5Activity.this);
        // Prefers shareLogo and falls back to siteLogo when shareLogo is null or empty.
        if (config != null) {
            if (!TextUtils.isEmpty(config.shareLogo)) {
                thumbnail = config.shareLogo;
            } else {
                thumbnail = config.siteLogo;
            }
        }
        tmLinkShare.setThumb(thumbnail);
        // All three outcomes (complete, error and cancel) reset the switch to 0, so it is 1 only
        // while a share is open.
        TMShareUtil.getInstance(this).shareLink(tmLinkShare, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.d("info", "===分享成功==");
                TMSharedPUtil.saveShareReportSwitch(OutChainH5Activity.this, 0);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TMSharedPUtil.saveShareReportSwitch(OutChainH5Activity.this, 0);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TMSharedPUtil.saveShareReportSwitch(OutChainH5Activity.this, 0);
            }
        });

    }

    // 根据后台配置的举报地址设置举报链接
    private void setReport() {
        // Writes into the static COMPLAIN field that the share code reads. For example, report_url
        // "r?a=1" with infoID 5 and no token gives "r?a=1&component=fcinformation&id=5", while "r"
        // gives "r?component=...". A logged-in user also adds saas_token. Errors are only printed,
        // and COMPLAIN keeps its old value.
        ServerConfig.getAppConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(config -> {
            if (config != null && config.config != null) {
                TMUser tmUser = TMSharedPUtil.getTMUser(this);
                // An empty or null token counts as logged out, so no saas_token parameter is
                // added.
                if (TextUtils.isEmpty(tmUser.getToken())) {
                    if (config.config.report_url.contains("?")) {
                        TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&id=%s",
                                config.config.report_url, infoID);
                    } else {
                        TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&id=%s",
                                config.config.report_url, infoID);
                    }
                } else {
                    if (config.config.report_url.contains("?")) {
                        TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&saas_token=%s&id=%s",
                                config.config.report_url, tmUser.getToken(), infoID);
                    } else {
                        TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&saas_token=%s&id=%s",
                                config.config.report_url, tmUser.getToken(), infoID);
                    }
                }
            }
        }, Throwable::printStackTrace);


    }

    private void getSetting() {
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        // Fixes text at 100 percent, whatever font scale the system would apply.
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSupportZoom(true);//设置可以支持缩放
    }

    @Override
    public void onPause() {
        // The web view is paused before the activity's own pause runs.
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
        // Releases the web view before the activity is torn down.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

}
