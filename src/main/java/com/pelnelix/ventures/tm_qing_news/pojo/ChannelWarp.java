/*
 * Splits channels into two lists; TMNewsMainFragment reads only myChannel from
 * ChannelUtils.getChannelWarp.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 频道管理的数据：我的频道与推荐频道
 */
public class ChannelWarp {

    public List<PCategory.Category> myChannel;
    public List<PCategory.Category> recommendChannel;
}
