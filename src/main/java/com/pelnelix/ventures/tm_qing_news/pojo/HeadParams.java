package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 顶部栏右侧入口的参数（config.topRightUrl 中的 JSON）
 */
public class HeadParams {

    /**
     * "1"：原生服务
     */
    public String isNative;
    public String serviceId;
}
