package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 搜索结果的一个页签
 */
public class SearchItems {

    /**
     * info、info_theme、video、video_theme、matrix、live、activity、commodity、serve
     */
    public String type;
    /**
     * 页签名称
     */
    public String name;
}
