/*
 * Title row placed above a plate in a list. It carries the plate id, name, icon, colour, the
 * target of "more", and the featured banner's ratio and row count. backColor may be empty, so
 * readers must check it before parsing.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 列表中的板块标题行
 */
public class NewsTitle {

    public int plateId;
    public String titleName;
    public String headIcon;
    /**
     * 背景色 "#RRGGBB"，可为空
     */
    public String backColor;
    /**
     * 1：显示"更多"
     */
    public int isMore;
    /**
     * 板块样式（templateConf.style），例如 recommend_matrix、fccommunityTopic
     */
    public String style;
    /**
     * "更多"打开的原生页面地址及参数
     */
    public String moreAndroidUrl;
    public String moreAndroidParam;
    /**
     * 精选轮播的宽高比与每行条目数（extendStyle.widthHeight / row）
     */
    public String jxWH;
    public int jxRow;
}
