package com.pelnelix.ventures.tm_qing_news.web;

/**
 * 承载 H5Fragment 的页面实现：接收网页通过 JS 传来的信息
 */
public interface H5Callback {

    /**
     * 网页传来分享、收藏等信息
     */
    void updateJsInfo(JSInfo info);

    /**
     * 网页要求上报阅读埋点（例如阅读完成）
     */
    void reportTrack();
}
