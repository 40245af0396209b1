/*
 * Result header plus one InformationDetails object parsed from the details key.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 图集详情接口的返回：{"code":200,"message":"","details":{...}}
 */
public class InfoDetailsResult extends BaseResult {

    public InformationDetails details;
}
