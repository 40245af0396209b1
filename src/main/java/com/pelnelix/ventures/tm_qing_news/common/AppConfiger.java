/*
 * Keeps one process-wide copy of the app configuration. saveConfig sets it in memory, copies the
 * two alias fields into ServerConfig's static fields and writes the config as JSON to shared
 * preferences on an io thread. getConfig returns the memory copy and reads and parses the stored
 * JSON only while that copy is null.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class AppConfiger {
    private static final String SP_NAME = "tm_qing_news_config";
    private static final String CONFIG = "config";
    private AppConfig.Config mConfig;

    private AppConfiger(){

    }

    public static AppConfiger getInstance(){
        return AppConfiger.SingletonHolder.INSTANCE;
    }

    public void saveConfig(Context context, AppConfig.Config config){
        mConfig = config;
        ServerConfig.topAlias = config.topAlias;
        ServerConfig.themeAlias = config.themeAlias;
        // The write runs on another thread, so an immediate getConfig still sees the new value
        // only because mConfig was set first.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            Gson  gson = new Gson();
            TMSharedP.putString(context, SP_NAME, CONFIG, gson.toJson(config));
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(aBoolean -> LogUtils.d("save", "save complete "));
    }

    public AppConfig.Config getConfig(Context context){
        if(mConfig == null){
            String json = TMSharedP.getString(context, SP_NAME, CONFIG);
            Gson gson = new Gson();
            mConfig = gson.fromJson(json, AppConfig.Config.class);
        }
        // If nothing was stored or parsed, a new empty Config is returned but not cached, so the
        // next call reads storage again.
        return mConfig == null ? new AppConfig.Config(): mConfig;
    }

    private static class SingletonHolder{
        private static final AppConfiger INSTANCE = new AppConfiger();
    }
}
