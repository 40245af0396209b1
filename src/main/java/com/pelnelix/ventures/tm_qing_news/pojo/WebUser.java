package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 提供给网页的用户信息（JSON）
 */
public class WebUser {

    public String head_pic;
    public String member_code;
    public int member_id;
    public String member_name;
    public String member_nickname;
    public String member_real_name;
    public String mobile;
    public String token;
    public String device_code;
}
