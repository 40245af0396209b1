/*
 * Subclasses add request subscriptions to the public mCompositeDisposable. onCleared clears it
 * before calling super, which ends any pending callbacks once the ViewModel is discarded.
 */
package com.ixnevex.fc.android.elive.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * 直播间 ViewModel 的基类：请求的订阅在 onCleared 时取消
 */
open class BaseLiveViewModel(application: Application) : AndroidViewModel(application) {

    val mCompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        mCompositeDisposable.clear()
        super.onCleared()
    }
}
