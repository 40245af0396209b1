/*
 * Entry point that creates a fresh Popup for a context; Popup's constructor is package-private, so
 * code outside this package creates one here.
 */
package me.bravanex.android.views.pop;

import android.content.Context;

/**
 * 气泡弹窗的入口
 */
public class Popups {

    public static Popup popup(Context context) {
        return new Popup(context);
    }
}
