/*
 * Application start-up: initialises the devkit and the history database, then fetches the app
 * config on an IO thread and applies it on the main thread through saveConfig. saveConfig stores
 * the whole config and saves a theme colour only if Color.parseColor accepts it. It then passes
 * the header's host-name entry to HostDrawable.
 */
package com.pelnelix.ventures.tm_qing_news;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 应用入口：初始化 devkit、阅读记录数据库，并取回应用配置
 */
public class TMNewsApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The devkit is set up before the config request below is made through ServerConfig.
        TmDevkit.init(this);
        HistoryHelper.initDataBase(this);
        // Asynchronous: onCreate returns before the config arrives, so screens opened early may
        // run before saveConfig.
        ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    // A response without config is ignored; errors are only printed, and nothing
                    // is saved.
                    if (appConfig.config != null) {
                        saveConfig(this, appConfig.config);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 服务端配置到达时调用：存入 AppConfiger；标签色 tag_color 即主题色，存入 TMSharedPUtil；
     * header 中 HostDrawable.HOST_NAME 一项是主机名，决定占位图
     */
    public static void saveConfig(Context context, AppConfig.Config config) {
        AppConfiger.getInstance().saveConfig(context, config);
        if (!TextUtils.isEmpty(config.tagColor)) {
            try {
                // Parsed only to validate it. A value such as "#12" throws
                // IllegalArgumentException, and then the theme colour is not saved.
                Color.parseColor(config.tagColor);
                TMSharedPUtil.saveTMThemeColor(context, config.tagColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        Object hostName = config.header == null ? null : config.header.get(HostDrawable.HOST_NAME);
        // A missing header or entry sets an empty host name rather than keeping the old one; other
        // values become text through toString.
        HostDrawable.setHostName(hostName == null ? "" : hostName.toString());
    }
}
