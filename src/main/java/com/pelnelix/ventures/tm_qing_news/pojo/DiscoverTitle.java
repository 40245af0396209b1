/*
 * Single-field holder carrying a discover group heading's type name.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 发现页的分组标题
 */
public class DiscoverTitle {

    public String typeName;
}
