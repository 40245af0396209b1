/*
 * Shows a web detail page inside an H5Fragment, under a title bar with back, share and star
 * buttons. Launch data comes either from a JSON "paramStr" or "multi_window_arguments" extra
 * parsed into a Star, or from a Bundle built by one of the three static starters, and is passed on
 * as fragment arguments. The fragment reports page details back through the H5Callback methods,
 * which switch the buttons and refresh the title, description and share picture that share() later
 * uses. When the info id is nonzero, reading events are sent at creation, resume and destruction,
 * with stay time measured from mComeInTime.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.ShortMessage;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

import com.bumptech.glide.Glide;
import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.config.TMShareConstant;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.GSEventManager;
import com.pelnelix.ventures.tm_qing_news.common.JsonUtils;
import com.pelnelix.ventures.tm_qing_news.common.StatisticsManager;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class H5Activity extends TMActivity implements H5Callback {

    /**
     * Intent bundle keys; EXTERNAL and IS_RECOMMEND are also reused as keys in the fragment's
     * argument Bundle.
     */
    private static final String TITLE = "TITLE";
    private static final String LOAD_URL = "LOAD_URL";
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String THUMBNAIL = "THUMBNAIL";
    private static final String INFO_ID = "info_id";
    private static final String EXTERNAL = "EXTERNAL";
    private static final String EXTERNAL_CAN_SHARE = "EXTERNAL_CAN_SHARE";
    private static final String IS_RECOMMEND = "is_recommend";
    private ImageView imvStar;
    private ImageView imvShare;

    private Context mContext;
    private BaseH5Fragment h5Fragment;
    /**
     * title and description start from the launch Bundle (null on the JSON path) and are
     * overwritten by updateJsInfo; shareUrl is only set there and serves as a share-logo fallback.
     */
    private String title, loadUrl, thumbnail, description, shareUrl;
    /**
     * isExternal comes from the EXTERNAL extra or from star.extUrl == 1, while isExternalShared is
     * only read on the Bundle path, so an external page opened through paramStr keeps it false and
     * share() refuses it.
     */
    private boolean isExternal,isExternalShared;
    /**
     * Zero means no tracking for this page; the JSON launch path never sets it, so it stays zero
     * there.
     */
    private int mInfoId;
    private int themeColor;
    private String mUUID;
    private long mComeInTime = 0;

    /**
     * Sets neither EXTERNAL nor IS_RECOMMEND, so onCreate leaves the share button's visibility as
     * the layout has it until updateJsInfo changes it.
     */
    public static void startH5(Context context, String title, String loadUrl,
                               String descrption, String thumbnail, int informationId) {
        Intent intent = new Intent(context, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(LOAD_URL, loadUrl);
        bundle.putString(DESCRIPTION, descrption);
        bundle.putString(THUMBNAIL, thumbnail);
        bundle.putInt(INFO_ID, informationId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Always marks the page external; isExternalShared alone then decides whether share() goes
     * ahead.
     */
    public static void startExternalH5(Context context, String title, String loadUrl,
                                       String descrption, String thumbnail, int informationId,boolean isExternalShared) {
        Intent intent = new Intent(context, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(LOAD_URL, loadUrl);
        bundle.putString(DESCRIPTION, descrption);
        bundle.putString(THUMBNAIL, thumbnail);
        bundle.putBoolean(EXTERNAL, true);
        bundle.putInt(INFO_ID, informationId);
        bundle.putBoolean(EXTERNAL_CAN_SHARE, isExternalShared);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * The recommend flag makes onCreate show the share button, but share() still needs the
     * fragment's canReprint() because the page is not external.
     */
    public static void startRecommendH5(Context context, String title, String loadUrl,
                                       String descrption, String thumbnail, int informationId) {
        Intent intent = new Intent(context, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(LOAD_URL, loadUrl);
        bundle.putString(DESCRIPTION, descrption);
        bundle.putString(THUMBNAIL, thumbnail);
        bundle.putInt(INFO_ID, informationId);
        bundle.putBoolean(IS_RECOMMEND, true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_h5);
        mContext = this;
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        imvStar = findViewById(R.id.star);
        ImageView imvBack = findViewById(R.id.iv_back);
        TextView tvBack = findViewById(R.id.back);
        ImageView imvLogo = findViewById(R.id.image_title_logo);

        tvBack.setOnClickListener(this);
        imvBack.setOnClickListener(this);
        imvShare = findViewById(R.id.share);
        imvShare.setOnClickListener(this);
        imvStar.setOnClickListener(this);
        CommonUtils.setTitleColor(tvBack);
        CommonUtils.setImageColor(imvBack);
        CommonUtils.setImageColor(imvShare);
        CommonUtils.setImageColor(imvStar);

        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        if (config != null && config.detailShowLogo) {
            Glide.with(this).load(config.siteHomeLogo).into(imvLogo);
            imvLogo.setVisibility(View.VISIBLE);
        } else {
            imvLogo.setVisibility(View.GONE);
        }
        // Color.parseColor throws IllegalArgumentException if the saved title colour is not a
        // parsable colour string; the value tints the filled star in updateJsInfo.
        themeColor = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this));
        // A JSON argument string takes precedence over the Bundle extras; "multi_window_arguments"
        // is only consulted when "paramStr" is empty.
        String paramStr = getIntent().getStringExtra("paramStr");
        if (TextUtils.isEmpty(paramStr)) {
            paramStr = getIntent().getStringExtra("multi_window_arguments");
        }
        boolean isRecommend = false;
        if (!TextUtils.isEmpty(paramStr)) {
            Star star = JsonUtils.fromJson(paramStr, Star.class);
            // Returning right after finish() keeps the rest of onCreate from running, so no
            // fragment is added and no tracking is sent for a bad argument string.
            if(star ==null || TextUtils.isEmpty(star.h5url)){
                ToastUtils.showToast(this, "参数错误");
                finish();
                return;
            }
            loadUrl = star.h5url;
            isExternal = star.extUrl == 1;
        } else {
            Bundle bundle = getIntent().getExtras();
            // With neither a JSON string nor extras there is nothing to load, so the screen closes
            // the same way as for bad JSON.
            if (bundle == null) {
                ToastUtils.showToast(this, "参数错误");
                finish();
                return;
            }
            title = bundle.getString(TITLE);
            loadUrl = bundle.getString(LOAD_URL);
            description = bundle.getString(DESCRIPTION);
            thumbnail = bundle.getString(THUMBNAIL);
            isExternal = bundle.getBoolean(EXTERNAL, false);
            isRecommend =  bundle.getBoolean(IS_RECOMMEND, false);
            isExternalShared =  bundle.getBoolean(EXTERNAL_CAN_SHARE, false);
            // Only external or recommended launches reveal the share button here; updateJsInfo may
            // still hide or show it later.
            if(isExternal || isRecommend){
                imvShare.setVisibility(View.VISIBLE);
            }
            mInfoId = bundle.getInt(INFO_ID, 0);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fmt = fm.beginTransaction();
        // The fragment receives the page URL, the two flags and the info id under the key
        // "plate_id".
        Bundle args = new Bundle();
        args.putString("load_url", loadUrl);
        args.putBoolean(EXTERNAL, isExternal);
        args.putBoolean(IS_RECOMMEND, isRecommend);
        args.putInt("plate_id", mInfoId);
        h5Fragment = H5Fragment.newInstance(args);
        fmt.add(R.id.common_content_ll, h5Fragment,
                H5Fragment.class.getName());
        fmt.commit();

        if (0 != mInfoId) { //上报埋点和阅读人数
            // The UUID ties this showDetail event to the matching disDetail sent from onDestroy.
            mUUID = TrackUtils.createUUID();
            Track.showDetail(mInfoId, mUUID);
        }
        mComeInTime = System.currentTimeMillis();
        // The entry event uses state "0" and stay time 0; onDestroy sends the matching exit event
        // with state "1". This call runs even when mInfoId is 0.
        StatisticsManager.showDetails(ServerConfig.getUserMobile(this),
                String.valueOf(mInfoId), title, "",
                "0", 0, "4", "0", "com.pelnelix.ventures.tm_qing_news.web.H5Activity", description);
    }

    @Override
    protected void onResume() {
        // Reports the stay with the flag false on every resume, including the first one right
        // after onCreate.
        if (mInfoId != 0) {
            GSEventManager.getInstance(this).detailsStay(mInfoId, title, loadUrl, false, h5Fragment.getPercent());
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Both back controls go through onBackPressed so the web view gets the chance to handle
        // back first.
        if (id == R.id.back || id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.share) {
            share();
        } else if (id == R.id.star) {
            if (h5Fragment != null) {
                h5Fragment.handleStar();
            }
        }
    }

    @Override
    public void updateJsInfo(JSInfo info) {
        // Without page info or with an information id of 0, the star is hidden and sharing is
        // offered by default.
        if (info != null && info.informationId != 0) {
            if (info.isShowShare == 0) {
                imvShare.setVisibility(View.GONE);
            } else {
                imvShare.setVisibility(View.VISIBLE);
            }

            if (info.isShowStar == 0) {
                imvStar.setVisibility(View.GONE);
            } else {
                imvStar.setVisibility(View.VISIBLE);
            }

            // A nonzero starId marks the page as starred: the yellow icon is tinted with
            // themeColor, otherwise the white icon gets the common image tint. Clearing the filter
            // first stops the old tint from carrying over.
            if (info.starId != 0) {
                imvStar.clearColorFilter();
                imvStar.setImageResource(R.mipmap.tm_qing_news_star_yellow);
                imvStar.setColorFilter(themeColor);
            } else {
                imvStar.clearColorFilter();
                imvStar.setImageResource(R.mipmap.tm_qing_news_star_white);
                CommonUtils.setImageColor(imvStar);
            }

            // These values replace the launch values, so later share links and tracking events use
            // the page's own title and description.
            title = info.title;
            description = info.description;
            shareUrl = info.share_pic;
        } else {
            imvStar.setVisibility(View.GONE);
            imvShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reportTrack() {
        // Same report as onResume but with the flag true.
        if (mInfoId != 0) {
            GSEventManager.getInstance(this).detailsStay(mInfoId, title, loadUrl, true, h5Fragment.getPercent());
        }
    }

    @Override
    public void onBackPressed() {
        // The activity only closes when webCanBack() returns false; a true result leaves the
        // activity open.
        if (!h5Fragment.webCanBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (0 != mInfoId) { //上报埋点和阅读人数
            Track.disDetail(mInfoId, mUUID);
            // The final stay report goes out here, before the reading-count and statistics calls.
            GSEventManager.getInstance(this).detailsStay(mInfoId, title, loadUrl, true, h5Fragment.getPercent());
            long leaveTime = System.currentTimeMillis();
            // Whole seconds since onCreate, truncated: entering at 1,000,000 ms and leaving at
            // 1,065,500 ms gives 65.
            int stayTime = (int) ((leaveTime - mComeInTime) / 1000);
            StatisticsManager.showDetails(ServerConfig.getUserMobile(this),
                    String.valueOf(mInfoId), title, "",
                    "1", stayTime, "4", String.valueOf(leaveTime),
                    "com.pelnelix.ventures.tm_qing_news.web.H5Activity", description);

        }
        super.onDestroy();
    }

    private void share() {
        // The report switch is set to 1 before the checks, and only the three share-listener
        // callbacks below put it back to 0.
        TMSharedPUtil.saveShareReportSwitch(mContext, 1);
        // Internal pages may be shared only when the fragment allows reprinting; external pages
        // only when launched with sharing allowed.
        if (!isExternal &&  (h5Fragment == null || !h5Fragment.canReprint())) {
            ToastUtils.showToast(this, "不允许分享");
            return;
        }
        if(isExternal && !isExternalShared){
            ToastUtils.showToast(this, "不允许分享");
            return;
        }
        TMLinkShare link = new TMLinkShare();
        link.setDescription(description);
        link.setTitle(title);
        link.setUrl(h5Fragment.getShareLoadUrl());
        // setReport finishes asynchronously, so the complaint URL it builds may be updated after
        // the share sheet has opened.
        setReport();
        // Logo priority is the configured share logo, then the JS share picture, then the first
        // comma-separated thumbnail, then the site logo; it can stay null when none is available.
        String appLogo = null;
        AppConfig.Config config = AppConfiger.getInstance().getConfig(mContext);
        if (config != null && !TextUtils.isEmpty(config.shareLogo)) {
            appLogo = config.shareLogo;
        } else if (!TextUtils.isEmpty(shareUrl)) {
            appLogo = shareUrl;
        } else if (!TextUtils.isEmpty(thumbnail)) {
            String[] logo = thumbnail.split(",");
            if (logo.length >= 1) {
                appLogo = logo[0];
            }
        } else if (config != null) {
            appLogo = config.siteLogo;
        }
        link.setAppLogo(appLogo);
        // The link's own logo prefers the first thumbnail entry, for example "a.jpg" from
        // "a.jpg,b.jpg", and otherwise reuses appLogo.
        if (!TextUtils.isEmpty(thumbnail)) {
            String[] logo = thumbnail.split(",");
            if (logo.length >= 1) {
                link.setLogo(logo[0]);
            }
        } else {
            link.setLogo(appLogo);
        }

        TMShareUtil.getInstance(H5Activity.this).shareLink(link, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.d("info", "===分享成功==");
                // Only a completed share reaches the fragment callback and the share tracking;
                // error and cancel just reset the switch.
                if (null != h5Fragment) {
                    h5Fragment.handleShareCallback();
                }
                trackShare(platform.getName());
                TMSharedPUtil.saveShareReportSwitch(mContext, 0);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TMSharedPUtil.saveShareReportSwitch(mContext, 0);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TMSharedPUtil.saveShareReportSwitch(mContext, 0);
            }
        });
    }

    private void setReport() {
        // Loads the app config on an IO thread, then on the main thread stores a complaint URL in
        // TMShareConstant.COMPLAIN. It adds component and id to report_url, plus saas_token when
        // the user has a token. The joining character depends on whether a query already exists:
        // "report?x=1" with id 42 and no token becomes "report?x=1&component=fcinformation&id=42".
        // Errors are only printed.
        com.pelnelix.ventures.devkit.ServerConfig.getAppConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    if (null != appConfig && null != appConfig.config) {
                        TMUser tmUser = TMSharedPUtil.getTMUser(H5Activity.this);
                        if (TextUtils.isEmpty(tmUser.getToken())) {
                            if (appConfig.config.report_url.contains("?")) {
                                TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&id=%s", appConfig.config.report_url, mInfoId);
                            } else {
                                TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&id=%s", appConfig.config.report_url, mInfoId);
                            }
                        } else {
                            if (appConfig.config.report_url.contains("?")) {
                                TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&saas_token=%s&id=%s", appConfig.config.report_url, tmUser.getToken(), mInfoId);
                            } else {
                                TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&saas_token=%s&id=%s", appConfig.config.report_url, tmUser.getToken(), mInfoId);
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void trackShare(String platform) {
        // Platform names are matched with contains() in this order. shareCode picks the event and
        // shareType the fragment statistic; SMS and unknown platforms keep shareType 3, and
        // unknown ones get shareCode 0.
        int shareType = 3, shareCode = 1;
        if (platform.contains(WeChat.NAME)) {
            shareCode = 1;
            shareType = 0;
        } else if (platform.contains(WechatMoments.NAME)) {
            shareCode = 2;
            shareType = 0;
        } else if (platform.contains(Weibo.NAME)) {
            shareCode = 3;
            shareType = 1;
        } else if (platform.contains(QQ.NAME)) {
            shareCode = 6;
            shareType = 2;
        } else if (platform.contains(QZone.NAME)) {
            shareCode = 5;
            shareType = 2;
        } else if (platform.contains(ShortMessage.NAME)) {
            shareCode = 7;
        } else {
            shareCode = 0;
        }
        // SMS (code 7) is recorded as a copy event, and every other platform as a share event
        // carrying its code.
        if(shareCode ==7){
            GSEventManager.getInstance(this).copyEvent(mInfoId, title, loadUrl);
        }else{
            GSEventManager.getInstance(this).shareEvent(mInfoId, title, loadUrl, shareCode);
        }
        // Runs for every platform, including SMS and unknown ones, using the mapped shareType.
        h5Fragment.trackShareStatistics(shareType, String.valueOf(mInfoId), title);
    }

}
