package com.pelnelix.ventures.tm_qing_news.web;

/**
 * 网页通过 JS 传给原生的资讯信息（JSON 字段名与字段名相同）
 */
public class JSInfo {
    public int informationId;
    /** 0 不显示分享按钮 */
    public int isShowShare;
    /** 0 不显示收藏按钮 */
    public int isShowStar;
    /** 收藏记录 id，0 表示未收藏 */
    public int starId;
    public String title;
    public String description;
    public String share_pic;
    public String url;
}
