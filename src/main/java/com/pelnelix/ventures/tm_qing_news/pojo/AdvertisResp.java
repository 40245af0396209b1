/*
 * Serializable advertisement record with read-only accessors. Field names match the snake_case
 * JSON keys, so Gson can fill them by name without annotations; the getters keep the same
 * spelling.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;

/**
 * 广告
 */
public class AdvertisResp implements Serializable {

    private int id;
    private String name;
    private String brand_name;
    /**
     * 广告图片
     */
    private String resource_url;
    /**
     * 广告标签，例如 "广告"
     */
    private String tag;
    /**
     * 点击后打开的地址
     */
    private String link_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getTag() {
        return tag;
    }

    public String getLink_url() {
        return link_url;
    }
}
