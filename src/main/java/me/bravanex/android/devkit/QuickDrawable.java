/*
 * Builds a GradientDrawable filled with one color and rounded by one corner radius; set corner and
 * color in any order through the chained setters, then call build, which makes a new drawable each
 * call.
 */
package me.bravanex.android.devkit;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 快速构建纯色圆角背景
 */
public class QuickDrawable {

    /**
     * Corner radius in pixels as GradientDrawable takes it; stays 0, giving square corners, unless
     * corner is called.
     */
    private float mCorner;
    /**
     * Color int as GradientDrawable takes it; stays 0, which is fully transparent, unless color is
     * called.
     */
    private int mColor;

    public QuickDrawable corner(float corner) {
        mCorner = corner;
        return this;
    }

    public QuickDrawable color(int color) {
        mColor = color;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(mCorner);
        drawable.setColor(mColor);
        return drawable;
    }
}
