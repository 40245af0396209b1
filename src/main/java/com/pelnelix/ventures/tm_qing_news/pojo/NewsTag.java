/*
 * Single-field holder for a news tag's numeric id.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 资讯标签
 */
public class NewsTag {

    public int id;
}
