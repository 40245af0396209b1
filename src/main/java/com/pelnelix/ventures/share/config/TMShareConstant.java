package com.pelnelix.ventures.share.config;

/**
 * 分享模块的全局设置
 */
public class TMShareConstant {

    /**
     * 举报页地址：分享面板的“举报”打开它；为空时面板不显示举报。
     * 由各页面在分享前按后台的 report_url 填写（带上资讯 id）。
     */
    public static String COMPLAIN = "";
}
