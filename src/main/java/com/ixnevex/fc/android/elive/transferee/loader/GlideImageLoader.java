/*
 * ImageLoader backed by Glide. with(context) keeps a Context, and showImage starts a load of url
 * into the view, showing the placeholder until the image arrives. showImage returns before the
 * load finishes.
 */
package com.ixnevex.fc.android.elive.transferee.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 加载原图
 */
public class GlideImageLoader implements ImageLoader {

    private final Context mContext;

    /**
     * Private, so instances come only from with().
     */
    private GlideImageLoader(Context context) {
        mContext = context;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void showImage(String url, Drawable placeholder, ImageView imageView) {
        // Glide ties the request to the Context passed to with(), not to the ImageView.
        Glide.with(mContext).load(url).placeholder(placeholder).into(imageView);
    }
}
