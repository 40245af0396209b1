/*
 * Pairs a photo with a related-items list, for paging.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.ArrayList;

/**
 * 图集翻页的一页：一张图片，或末尾的相关推荐（abouts）
 */
public class PhotoItemWarp {

    public PhotoItem photoItem;
    public ArrayList<Information> abouts;

    /**
     * Stores both references without copying, so later changes to the abouts list show through.
     */
    public PhotoItemWarp(PhotoItem photoItem, ArrayList<Information> abouts) {
        this.photoItem = photoItem;
        this.abouts = abouts;
    }
}
