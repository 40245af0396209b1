/*
 * Keeps an in-memory list of search terms, newest first, and stores it as a JSON string array
 * under one key in shared preferences. loadRecord refills the list from storage and add2Cache puts
 * terms into it. save and clear write the list back on the IO scheduler, so changes made with
 * add2Cache persist only after save is called. Every method works on the one cache list of the
 * single shared instance.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchRecorder {

    private SearchRecorder() {
    }

    private static final String SP_NAME = "tm_qing_news";
    private static final String KEY = "search_recorder";

    /**
     * The holder class lets the JVM create the instance lazily, and only once, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final SearchRecorder INSTANCE = new SearchRecorder();
    }

    public static SearchRecorder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * getCache and loadRecord hand out this same list object, so callers see any later changes
     * made to it.
     */
    private List<String> cache = new ArrayList<>();

    private Disposables disposables = new Disposables();

    public List<String> getCache() {
        return cache;
    }

    /**
     * The cache is cleared when this is called, before anyone subscribes. The stored JSON is read
     * and appended only on subscription, on the subscribing thread, because no scheduler is set
     * here.
     */
    public Observable<List<String>> loadRecord(final Context context) {
        cache.clear();

        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                String result = TMSharedP.getString(context, SP_NAME, KEY);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // If the stored text fails to parse, the error is printed and the emitted
                        // list stays empty.
                        String[] array = new Gson().fromJson(result, String[].class);
                        cache.addAll(Arrays.asList(array));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                emitter.onNext(cache);
            }
        });
    }

    public void save(final Context context) {
        write(context, new Gson().toJson(cache));
    }

    public void clear(final Context context) {
        cache.clear();
        // An empty string is what loadRecord treats as having no record.
        write(context, "");
    }

    private void write(Context context, String data) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                TMSharedP.putString(context, SP_NAME, KEY, data);
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        LogUtils.i("info", "SearchRecorder save complete");
                    }
                });
        disposables.add(disposable);
    }


    /**
     * An item already in the list is ignored; TextUtils.equals also makes two nulls match.
     * Otherwise the item goes in at index 0, so ["b","a"] plus "c" becomes ["c","b","a"].
     */
    public void add2Cache(String item) {

        for (String content : cache) {
            if (TextUtils.equals(content, item)) {
                return;
            }
        }

        if (cache.isEmpty()) {
            cache.add(item);
        } else {
            cache.add(0, item);
        }
    }
}
