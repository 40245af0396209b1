/*
 * Starts a link share through the share SDK, from either an H5 fragment or an activity. Both share
 * overloads set a share-report flag in preferences to 1 and build a TMLinkShare with a title, URL,
 * description and thumbnail. They then start setReport to refresh TMShareConstant.COMPLAIN, and
 * reset the flag to 0 when the share completes, fails or is cancelled. Only the fragment overload
 * reports back to its caller, through handleShareCallback on success.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.config.TMShareConstant;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.web.BaseH5Fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ShareH5Utils {

    /**
     * The flag stays at 1 from here until one of the three listener callbacks runs.
     */
    public static void share(final BaseH5Fragment h5Fragment, String title, String urlString, String thumbUrl, String description, int infoID) {
        TMSharedPUtil.saveShareReportSwitch(h5Fragment.getContext(), 1);

        TMLinkShare share = new TMLinkShare();
        share.setDescription(description);
        share.setTitle(title);
        share.setUrl(urlString);
        // setReport returns at once; COMPLAIN is written later, on the main thread, once the app
        // config arrives.
        setReport(h5Fragment.getContext(), infoID);

        String thumb = null;
        // The thumb URL may list several images separated by commas, and only the first is used,
        // so "a.jpg,b.jpg" gives "a.jpg". A string made only of commas splits into an empty array,
        // which leaves thumb null.
        if (!TextUtils.isEmpty(thumbUrl)) {
            String[] urlArray = thumbUrl.split(",");
            if (urlArray.length >= 1)
                thumb = urlArray[0];
        } else {
            // With no thumb URL, the shareLogo from the app config is used, then siteLogo; thumb
            // stays null if there is no config.
            AppConfig.Config config = AppConfiger.getInstance().getConfig(h5Fragment.getContext());
            if (config != null) {
                if (!TextUtils.isEmpty(config.shareLogo)) {
                    thumb = config.shareLogo;
                } else {
                    thumb = config.siteLogo;
                }
            }
        }
        share.setThumb(thumb);
        TMShareUtil.getInstance(h5Fragment.getContext()).shareLink(share, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                TMSharedPUtil.saveShareReportSwitch(h5Fragment.getContext(), 0);
                LogUtils.d("info", "===分享成功==");
                // Hands the success back to the fragment; the activity overload has no such step.
                h5Fragment.handleShareCallback();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TMSharedPUtil.saveShareReportSwitch(h5Fragment.getContext(), 0);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TMSharedPUtil.saveShareReportSwitch(h5Fragment.getContext(), 0);
            }
        });
    }

    /**
     * Builds the complaint URL from the config's report_url by appending component=fcinformation,
     * then saas_token when the stored user has a non-empty token, then infoID. It joins with "&"
     * if report_url already contains "?", and with "?" if not. For example, "report/page" with id
     * 42 and no token becomes "report/page?component=fcinformation&id=42". On error the stack
     * trace is printed and COMPLAIN keeps its earlier value.
     */
    private static void setReport(Context context, int infoID) {
        // The config is fetched on the IO scheduler, and the result is handled on the main thread,
        // where the static COMPLAIN is written.
        ServerConfig.getAppConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    // A missing config, or a config without its config section, leaves COMPLAIN
                    // unchanged.
                    if (appConfig != null && appConfig.config != null) {
                        TMUser user = TMSharedPUtil.getTMUser(context);
                        if (TextUtils.isEmpty(user.getToken())) {
                            if (appConfig.config.report_url.contains("?")) {
                                TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&id=%s", appConfig.config.report_url, infoID);
                            } else {
                                TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&id=%s", appConfig.config.report_url, infoID);
                            }
                        } else {
                            if (appConfig.config.report_url.contains("?")) {
                                TMShareConstant.COMPLAIN = String.format("%s&component=fcinformation&saas_token=%s&id=%s", appConfig.config.report_url, user.getToken(), infoID);
                            } else {
                                TMShareConstant.COMPLAIN = String.format("%s?component=fcinformation&saas_token=%s&id=%s", appConfig.config.report_url, user.getToken(), infoID);
                            }
                        }
                    }
                }, t -> t.printStackTrace());
    }

    /**
     * Takes the same steps as the fragment overload, with the activity as context. On success it
     * only logs and resets the flag.
     */
    public static void share(final TMActivity tmActivity, String title, String urlString, String thumbUrl, String description, int infoID) {
        TMSharedPUtil.saveShareReportSwitch(tmActivity, 1);
        TMLinkShare share = new TMLinkShare();
        share.setDescription(description);
        share.setTitle(title);
        share.setUrl(urlString);
        setReport(tmActivity, infoID);

        String thumb = null;
        if (!TextUtils.isEmpty(thumbUrl)) {
            String[] urlArray = thumbUrl.split(",");
            if (urlArray.length >= 1)
                thumb = urlArray[0];
        } else {
            AppConfig.Config config = AppConfiger.getInstance().getConfig(tmActivity);
            if (config != null) {
                if (!TextUtils.isEmpty(config.shareLogo)) {
                    thumb = config.shareLogo;
                } else {
                    thumb = config.siteLogo;
                }
            }
        }
        share.setThumb(thumb);
        TMShareUtil.getInstance(tmActivity).shareLink(share, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.d("info", "===分享成功==");
                TMSharedPUtil.saveShareReportSwitch(tmActivity, 0);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TMSharedPUtil.saveShareReportSwitch(tmActivity, 0);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TMSharedPUtil.saveShareReportSwitch(tmActivity, 0);
            }
        });

    }
}
