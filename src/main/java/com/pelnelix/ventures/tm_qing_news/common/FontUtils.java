/*
 * Loads the bundled title typeface from assets once and caches it in a static field, so callers
 * must handle a null result when the asset is absent.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 应用自带字体（assets/TitleFont.ttc，与顶部频道栏同一个）
 */
public class FontUtils {

    private static Typeface bannerOutTitleFont;

    /**
     * 轮播外标题的字体；应用未带字体文件时返回 null
     */
    public static Typeface getBannerOutTitleFont(Context context) {
        // A failed load leaves the field null, so each later call tries the asset again instead of
        // caching the failure.
        if (bannerOutTitleFont == null) {
            try {
                bannerOutTitleFont = Typeface.createFromAsset(context.getAssets(), "TitleFont.ttc");
            } catch (Exception ignored) {
                // 没有字体文件
            }
        }
        return bannerOutTitleFont;
    }
}
