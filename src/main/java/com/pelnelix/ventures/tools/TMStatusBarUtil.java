/*
 * Makes an Activity's content draw under the status bar, choosing the window flags by API level.
 */
package com.pelnelix.ventures.tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class TMStatusBarUtil {

    /**
     * 内容延伸到状态栏下面（沉浸式）。
     *
     * @param hideStatusBarBackground true 状态栏完全透明；false 保留一层半透明黑色，便于看清状态栏图标
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would add the system's own scrim, and the draws-background flag
            // is needed for setStatusBarColor to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // An alpha of 0x33 is 51 out of 255, about 20 percent black.
            window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : Color.argb(0x33, 0, 0, 0));
            View decorView = window.getDecorView();
            // OR-ing keeps the existing visibility flags, and the two layout flags let the content
            // extend under the status bar.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // On KitKat only the system's translucent status bar is available, so
            // hideStatusBarBackground has no effect there.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
