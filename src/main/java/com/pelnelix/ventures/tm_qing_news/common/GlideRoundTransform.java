/*
 * Glide transformation that center-crops the image to the requested size and then rounds its
 * corners through the parent RoundTransformation, with the radius given in dp.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 变换：先居中裁剪填满目标尺寸，再切成给定 dp 的圆角
 */
public class GlideRoundTransform extends RoundTransformation {

    public GlideRoundTransform(Context context, int dp) {
        // The dp value is turned into pixels once here, so the stored radius, equality and cache
        // key all work in pixels.
        super(CommonUtils.dip2px(context, dp));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the rounded corners fall on the edges of the target size, not on
        // the edges of the uncropped source.
        return super.transform(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), outWidth, outHeight);
    }
}
