package com.ixnevex.fc.android.elive.transferee.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 看大图时加载原图的方式
 */
public interface ImageLoader {

    /** 把 url 的图片放进 imageView，到来之前显示 placeholder */
    void showImage(String url, Drawable placeholder, ImageView imageView);
}
