/*
 * Reads this application's icon as a Bitmap and its label as a String through the package manager.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 本应用的图标与名称
 */
public class AppInfoUtils {

    public static Bitmap getBitmap(Context context) {
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        // A bitmap icon is returned as is; other drawables, such as vector or adaptive icons, are
        // drawn onto a new ARGB_8888 bitmap at their intrinsic size.
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so each side is clamped to at least 1
        // pixel to keep createBitmap from failing.
        int w = Math.max(1, icon.getIntrinsicWidth());
        int h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
