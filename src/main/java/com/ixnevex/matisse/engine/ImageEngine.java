/*
 * Declares the picker's image loader: one call loads a square thumbnail with a placeholder, the
 * other a full image bounded by two sizes.
 */
package com.ixnevex.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 选择页加载缩略图与大图所用的图片加载器
 */
public interface ImageEngine {

    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
