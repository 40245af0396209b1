/*
 * Holds the detail of a photo gallery: the image pages in imgArray, related items in aboutList,
 * and the comment, favourite and reprint flags. It is Serializable along with its element types.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图集详情
 */
public class InformationDetails implements Serializable {

    public int informationId;
    public String informationTitle;
    public String intro;
    public String thumbnail;
    public String h5url;
    public int commentCount;
    /**
     * 1：允许转载（分享）
     */
    public int isReprint;
    /**
     * 收藏 id，0 表示未收藏
     */
    public int starId;
    public int starCount;
    /**
     * 1：原创
     */
    public int isOriginal;
    public String originalIntro;
    public String originalUrl;
    public List<PhotoItem> imgArray;
    /**
     * Declared as ArrayList, the type that PhotoItemWarp's constructor takes for abouts.
     */
    public ArrayList<Information> aboutList;
}
