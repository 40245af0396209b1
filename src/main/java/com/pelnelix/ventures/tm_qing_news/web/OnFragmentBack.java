package com.pelnelix.ventures.tm_qing_news.web;

/**
 * 由 Fragment 实现：返回键先交给页面处理
 */
public interface OnFragmentBack {

    /**
     * @return true 表示已处理（例如网页后退了一页），宿主不再关闭
     */
    boolean onKeyBack();
}
