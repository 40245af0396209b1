package com.pelnelix.ventures.tm_qing_news;

import android.app.Application;

import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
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
        TmDevkit.init(this);
        HistoryHelper.initDataBase(this);
        ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    if (appConfig.config != null) {
                        AppConfiger.getInstance().saveConfig(this, appConfig.config);
                    }
                }, Throwable::printStackTrace);
    }
}
