/*
 * Flat user record given to web pages. from copies the signed-in TMUser's fields one by one, adds
 * this device's id, and returns a new object on each call.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tm_qing_news.common.DeviceIdUtils;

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

    /** The signed-in user's fields and this device's id. */
    public static WebUser from(TMUser tmUser) {
        // A null tmUser throws NullPointerException at the first getter below.
        WebUser webUser = new WebUser();
        webUser.head_pic = tmUser.getHead_pic();
        webUser.member_code = tmUser.getMember_code();
        webUser.member_id = tmUser.getMember_id();
        webUser.member_name = tmUser.getMember_name();
        webUser.member_nickname = tmUser.getMember_nickname();
        webUser.member_real_name = tmUser.getMember_real_name();
        webUser.mobile = tmUser.getMobile();
        // The login token goes into the record exactly as TMUser holds it.
        webUser.token = tmUser.getToken();
        // Not part of TMUser; read from DeviceIdUtils on each call.
        webUser.device_code = DeviceIdUtils.getDeviceId();
        return webUser;
    }
}
