/*
 * Two helpers hand a Disposable to a CompositeDisposable: one plain function, and one infix
 * extension that Java sees as addTo.
 */
package com.ixnevex.fc.android.elive.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 把订阅交给 CompositeDisposable，页面/ViewModel 销毁时一并取消
 */
fun add(disposable: Disposable, composite: CompositeDisposable) {
    composite.add(disposable)
}

@JvmName("addTo")
infix fun Disposable.add(composite: CompositeDisposable) {
    composite.add(this)
}
