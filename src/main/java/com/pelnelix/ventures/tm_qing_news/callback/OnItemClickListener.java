/*
 * Position-only callback, unlike the generic adapter listener, which also passes the view and the
 * item.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 列表条目点击回调（按位置）
 */
public interface OnItemClickListener {

    void OnItemListener(int position);
}
