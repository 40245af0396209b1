package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 承载页（TMNewsNavigateActivity）提供给内部页面的回调
 */
public interface TMNewsNavigateCallback {

    /**
     * 关闭承载页
     */
    void finishNavigate();
}
