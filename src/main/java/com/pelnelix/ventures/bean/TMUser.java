/*
 * Holds the signed-in member's profile, filled from JSON by Gson through its snake_case field
 * names. Apart from the member name, other code can only read the fields.
 */
package com.pelnelix.ventures.bean;

/**
 * 登录用户
 */
public class TMUser {

    /**
     * A value of 0 with a null token marks the guest user that TMSharedPUtil returns when nothing
     * is stored.
     */
    private int member_id;
    private String member_name;
    private String member_code;
    private String member_nickname;
    private String member_real_name;
    private String mobile;
    private String email;
    private String head_pic;
    /**
     * Sex is kept as text here, unlike the int sex field of the tracker's UserInfo.
     */
    private String sex;
    private int deleted;
    private int point;
    private String token;

    public int getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_code() {
        return member_code;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public String getMember_real_name() {
        return member_real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getSex() {
        return sex;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getPoint() {
        return point;
    }

    public String getToken() {
        return token;
    }
}
