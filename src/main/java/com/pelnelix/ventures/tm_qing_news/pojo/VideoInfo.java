/*
 * Serializable video id and source address attached to an Information item.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;

/**
 * 条目所带的视频
 */
public class VideoInfo implements Serializable {

    public int videoId;
    public String videoSrc;
}
