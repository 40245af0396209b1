/*
 * Hot comments of one page, with the server's total count beside them.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 热评分页：total 为总条数
 */
public class HotCommentPage {

    public int total;
    public List<HotComment> data;
}
