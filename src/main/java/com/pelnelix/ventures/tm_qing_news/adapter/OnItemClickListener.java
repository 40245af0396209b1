/*
 * Generic click callback; the type parameter lets each adapter pass its own data type along with
 * the row view and position.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.View;

/**
 * 列表条目点击：条目的 View、数据与位置
 */
public interface OnItemClickListener<T> {

    void onItemClick(View view, T item, int position);
}
