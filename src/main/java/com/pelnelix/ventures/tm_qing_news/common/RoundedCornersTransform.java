/*
 * Glide transformation that center-crops to the target size, then draws the image through a
 * rounded-rectangle path. Only the corners chosen by CornerType get the radius; the other corners
 * keep a radius of zero in the path. The result bitmap comes from Glide's pool, and equals,
 * hashCode and the cache key combine the radius with the corner type.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 居中裁剪后只给指定的角加圆角
 */
public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * Each value names the sides whose corners are rounded; ALL rounds all four corners.
     */
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int mRadius;
    private final CornerType mCornerType;

    public RoundedCornersTransform(Context context, int radiusPx, CornerType cornerType) {
        // radiusPx is used as pixels, with no conversion.
        mRadius = radiusPx;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // An ARGB_8888 bitmap has an alpha channel, so the area outside the path can stay
        // transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader is built from the cropped source, which has the same size as the result, so
        // source pixels map one-to-one onto the path.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = mRadius;
        boolean top = mCornerType == CornerType.ALL || mCornerType == CornerType.TOP;
        boolean bottom = mCornerType == CornerType.ALL || mCornerType == CornerType.BOTTOM;
        boolean left = mCornerType == CornerType.ALL || mCornerType == CornerType.LEFT;
        boolean right = mCornerType == CornerType.ALL || mCornerType == CornerType.RIGHT;
        // A corner is rounded when either of its sides is selected: TOP rounds top-left and
        // top-right, and LEFT rounds top-left and bottom-left.
        float topLeft = top || left ? r : 0;
        float topRight = top || right ? r : 0;
        float bottomRight = bottom || right ? r : 0;
        float bottomLeft = bottom || left ? r : 0;
        Path path = new Path();
        // addRoundRect takes an x and a y radius for each corner, clockwise from top-left; each
        // value appears twice so every corner is circular.
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft},
                Path.Direction.CW);
        // Only the pixels inside the path are painted.
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return other.mRadius == mRadius && other.mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Uses the same string as the cache key, for example the class name followed by "8" and
        // "TOP".
        return (getClass().getName() + mRadius + mCornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key includes both the radius and the corner type, so differently shaped results get
        // separate disk cache entries.
        messageDigest.update((getClass().getName() + mRadius + mCornerType).getBytes(CHARSET));
    }
}
