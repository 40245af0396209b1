/*
 * Service entry; serviceType decides between opening androidSrc natively with androidConf or
 * loading url as an external link.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 服务
 */
public class ServiceInfo {

    public int serviceId;
    public String serviceName;
    public String service_intro;
    /**
     * 1：原生，2：外链
     */
    public int serviceType;
    public String url;
    /**
     * 原生页面的类名及参数
     */
    public String androidSrc;
    public String androidConf;
    /**
     * 识别类服务（TMOCRFragment）用的 key
     */
    public String ak;
}
