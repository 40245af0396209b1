/*
 * Personalized recommendation entry. Its fields are private with getters but no setters or
 * constructor, so values arrive only through reflection, as a JSON parser does.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 个性化推荐条目
 */
public class PersonalityBean {

    /**
     * 格式 "前缀_数字id"
     */
    private String item_id;
    private String title;
    private String category_id;
    private String cover_url;
    /**
     * 发布时间，格式 yyyy-MM-dd HH:mm:ss
     */
    private String publish_time;
    /**
     * 类型标签
     */
    private String extra1;
    /**
     * 来源
     */
    private String extra2;

    /**
     * Returned unparsed, with the prefix and numeric id still joined.
     */
    public String getItem_id() {
        return item_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }
}
