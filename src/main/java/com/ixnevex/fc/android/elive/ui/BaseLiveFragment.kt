/*
 * Base class for the room's fragments, sharing one subscription container.
 */
package com.ixnevex.fc.android.elive.ui

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

/**
 * 直播间各页面的基类：页面里的订阅在视图销毁时取消
 */
abstract class BaseLiveFragment : Fragment() {

    protected val mDisposable = CompositeDisposable()

    override fun onDestroyView() {
        // clear rather than dispose keeps the container usable, so subscriptions from a recreated
        // view can still be added.
        mDisposable.clear()
        super.onDestroyView()
    }
}
