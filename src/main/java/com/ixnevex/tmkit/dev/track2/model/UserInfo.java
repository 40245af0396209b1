/*
 * Plain holder of user profile fields; of these, Tracker reads only userCode, which it stamps on
 * each recorded event.
 */
package com.ixnevex.tmkit.dev.track2.model;

/**
 * 埋点携带的用户信息
 */
public class UserInfo {
    public String email;
    public String headPic;
    public String mobile;
    public String realName;
    public String tel;
    public String userCode;
    public String userName;
    public String deleted;
    /** 1 男，2 女/未知 */
    public int sex;
}
