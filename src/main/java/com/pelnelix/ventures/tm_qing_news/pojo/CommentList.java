/*
 * Holds one page of comments. Each Comment inherits HotComment's id-only equality, so the same
 * comment repeated across pages compares equal.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 资讯/专题评论的一页（新的在前）：{"code":200,"message":"","total":n,"data":[...]}
 */
public class CommentList extends BaseResult {

    public int total;
    public List<Comment> data;

    /**
     * 一条评论：热评的字段加上发表时间
     */
    public static class Comment extends HotComment {
        public String time;
    }
}
