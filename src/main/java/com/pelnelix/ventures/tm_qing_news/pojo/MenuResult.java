/*
 * Result header plus the MenuResp object parsed from menuResp.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 发布菜单接口的返回：{"code":200,"message":"","menuResp":{...}}
 */
public class MenuResult extends BaseResult {

    public MenuResp menuResp;
}
