// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven does not serve.
package com.scwang.smartrefresh.layout.api;

/**
 * 加载尾部（上拉时显示在内容下方）。
 */
public interface RefreshFooter extends RefreshInternal {
    /**
     * 设置是否已没有更多数据。
     *
     * @return 是否支持该状态的显示
     */
    boolean setNoMoreData(boolean noMoreData);
}
