// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven does not serve.
package com.scwang.smartrefresh.layout.api;

/**
 * 刷新头部（下拉时显示在内容上方）。
 */
public interface RefreshHeader extends RefreshInternal {
}
