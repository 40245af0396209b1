/*
 * Serializable id and name pair, so Plate.topicList stays serializable.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;

/**
 * 话题
 */
public class TopicDatas implements Serializable {

    public int id;
    public String name;
}
