package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 轮播图切换时上报当前页与下一页的主题色，宿主据此渐变顶部栏颜色
 */
public interface BannerSelectListener {

    /**
     * @param startColor 当前页主题色（可为空）
     * @param endColor   下一页主题色（可为空）
     * @param offset     滑动偏移 0~1
     */
    void onSelected(String startColor, String endColor, float offset);
}
