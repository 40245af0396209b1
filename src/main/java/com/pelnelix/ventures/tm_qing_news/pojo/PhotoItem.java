/*
 * One image path with its caption text for a gallery page.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;

/**
 * 图集中的一张图片
 */
public class PhotoItem implements Serializable {

    public String imgPath;
    public String intro;
}
