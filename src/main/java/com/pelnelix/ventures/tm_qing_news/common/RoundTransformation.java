/*
 * Glide transformation that rounds the corners of the bitmap at its current size by a radius in
 * pixels. equals, hashCode and the disk cache key all include the class and the radius, so Glide
 * caches each radius separately.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：不裁剪图片，只把四角切成给定半径（px）的圆角
 */
public class RoundTransformation extends BitmapTransformation {

    private final int radius;

    public RoundTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (radius <= 0) {
            // A zero or negative radius returns the input bitmap unchanged.
            return toTransform;
        }
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Comparing exact classes keeps a subclass such as GlideRoundTransform, which also crops,
        // from matching this class when the radius is the same.
        return o != null && o.getClass() == getClass() && ((RoundTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(CHARSET));
        // The radius is written as four bytes after the class name, so radius 8 and radius 9
        // produce different keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
