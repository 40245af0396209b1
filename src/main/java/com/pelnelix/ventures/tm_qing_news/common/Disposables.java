/*
 * Wraps a CompositeDisposable, so a page can register its subscriptions and drop them all in one
 * call.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 页面内订阅的集中管理，页面销毁时 clear
 */
public class Disposables {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public Disposables() {
    }

    public void add(Disposable disposable) {
        // Null disposables are skipped.
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    public void clear() {
        // clear disposes every added subscription but keeps the container usable, so new ones can
        // be added afterwards.
        compositeDisposable.clear();
    }
}
