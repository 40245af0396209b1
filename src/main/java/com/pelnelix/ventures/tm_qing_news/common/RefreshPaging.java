/*
 * Ends the SmartRefresh layout's refresh or load-more state after a page request, treating page 1
 * as a pull-to-refresh and every later page as a load-more.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 分页列表下拉刷新 / 上拉加载的收尾：第 1 页是刷新，其余是加载更多。
 */
public final class RefreshPaging {

    private RefreshPaging() {
    }

    /** 一页到了；noMore 时不再加载更多 */
    public static void loaded(RefreshLayout layout, int page, boolean noMore) {
        if (page == 1) {
            layout.finishRefresh();
            // Refreshing with noMore false clears any no-more state left over from earlier paging.
            layout.setNoMoreData(noMore);
        } else if (noMore) {
            layout.finishLoadMoreWithNoMoreData();
        } else {
            layout.finishLoadMore();
        }
    }

    /** 一页没取到 */
    public static void failed(RefreshLayout layout, int page) {
        if (page == 1) {
            // Passing false marks the refresh as failed rather than successful.
            layout.finishRefresh(false);
        } else {
            layout.finishLoadMore(false);
        }
    }
}
