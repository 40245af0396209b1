/*
 * Minimal content reference: id, gallery kind, page address and external-link flag.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 收藏/浏览历史/多窗口跳转带的内容描述
 */
public class Star {

    public int informationId;
    /**
     * 1：资讯图集，其他：专题图集
     */
    public int picType;
    public String h5url;
    /**
     * 1：外链
     */
    public int extUrl;
}
