/*
 * Holds a comment, its replies nested in children (each itself a HotComment), and the information
 * item it belongs to. Equality and hash use commentId alone, so two copies with different
 * likeCount or likeId still count as one comment in lists and sets.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 热评（及其回复）
 */
public class HotComment {

    public int commentId;
    public String commentContent;
    public String memberNickname;
    public int likeCount;
    /**
     * 当前用户的点赞 id，0 表示未点赞
     */
    public int likeId;
    public List<HotComment> children;
    /**
     * 所评论的资讯
     */
    public long informationId;
    public String informationTitle;
    public String intro;
    public String h5Url;
    /**
     * 资讯缩略图，多张以逗号分隔
     */
    public String thumbnail;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check keeps a CommentList.Comment unequal to a plain HotComment with the
        // same id.
        if (o == null || getClass() != o.getClass()) return false;
        return commentId == ((HotComment) o).commentId;
    }

    @Override
    public int hashCode() {
        return commentId;
    }
}
