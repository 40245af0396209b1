/*
 * Sets isUIVisible before the parent onActivityCreated runs, so the news page loads without
 * waiting to become visible.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;

/**
 * 非懒加载的新闻页面
 */
public class TMNewsNoLazyPageFragment extends TMNewsPageFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        isUIVisible = true;
        super.onActivityCreated(savedInstanceState);
    }
}
