package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 双页签页面的一个子页（json_parameter 中的数组元素）
 */
public class PageConfig {

    public int plateId;
    public String plateName;
    /**
     * 子页 Fragment 的类名
     */
    public String androidSrc;
}
