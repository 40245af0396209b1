// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven does not serve.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 刷新布局的接口，监听回调里拿到的就是它。
 */
public interface RefreshLayout {

    RefreshLayout setRefreshHeader(@NonNull RefreshHeader header);

    RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer);

    /**
     * @param dp Footer 高度，单位 dp
     */
    RefreshLayout setFooterHeight(float dp);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * 内容滚动到底部时是否自动触发加载更多。
     */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /**
     * 加载成功后是否把内容向上滚动 Footer 的高度，露出新加载的条目。
     */
    RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled);

    RefreshLayout setDisableContentWhenRefresh(boolean disable);

    RefreshLayout setDisableContentWhenLoading(boolean disable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishLoadMoreWithNoMoreData();

    /**
     * 立即进入刷新状态并回调 OnRefreshListener。
     *
     * @return 正在刷新或加载、或刷新被禁用时返回 false
     */
    boolean autoRefresh();

    /**
     * 立即进入加载状态并回调 OnLoadMoreListener。
     *
     * @return 正忙、加载被禁用或已没有更多数据时返回 false
     */
    boolean autoLoadMore();

    @NonNull
    RefreshState getState();

    @NonNull
    ViewGroup getLayout();
}
