/*
 * Reuses TMNewsPageFragment entirely; answering false to showsPlates is its only change.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

/**
 * 一个板块的全部资讯（“更多”页、政务栏目的一页）：参数 plate_id、plate_style（可为空），
 * 以及精选轮播的 jx_banner_wh、jx_banner_row。只列资讯，不加载栏目的板块。
 */
public class TMNewsLisMoreFragment extends TMNewsPageFragment {

    @Override
    protected boolean showsPlates() {
        return false;
    }
}
