/*
 * Has no result header; used_id identifies the same entry as Information.used_id.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 政库条目的详情：条目本身（标题、图片、关键词、简介）和与它相关的资讯
 */
public class PoliticalDetails {

    public int used_id;
    public String informationTitle;
    public String thumbnail;
    public String keyWords;
    public String intro;
    public List<Information> list;
}
