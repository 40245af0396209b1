package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 收藏/取消收藏的返回
 */
public class AddCommentRes extends BaseResult {
}
