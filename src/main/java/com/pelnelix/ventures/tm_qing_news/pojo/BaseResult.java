/*
 * Response header that InformationList, CommentList, PCategory and the other result types extend
 * to share.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code 为 200 表示成功，message 为服务端提示
 */
public class BaseResult implements Serializable {

    public int code;
    public String message;
}
