// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven does not serve.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Header 与 Footer 的共同部分：提供自身的 View，跟随状态变化，结束时给出停留时长。
 */
public interface RefreshInternal {
    @NonNull
    View getView();

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /**
     * 刷新或加载结束。
     *
     * @return 结束提示停留的毫秒数，之后收起
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
