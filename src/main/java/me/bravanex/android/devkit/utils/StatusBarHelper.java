/*
 * Looks up the system status bar height by resource name and pushes the given views down by that
 * height through their top margin, for layouts drawn under the status bar.
 */
package me.bravanex.android.devkit.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面画到状态栏下面时，把顶部的控件下移一个状态栏的高度
 */
public class StatusBarHelper {

    public static int getStatusBarHeight(Resources resources) {
        // Resolved by name from the android package at runtime; if no such resource exists, the id
        // is 0 and the height returned is 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void offsetViews(View... views) {
        for (View view : views) {
            // Null views and views whose params carry no margins are skipped without error.
            if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The height is added rather than set, so calling this twice on the same view shifts
            // it down by two heights.
            lp.topMargin += getStatusBarHeight(view.getResources());
            view.setLayoutParams(lp);
        }
    }
}
