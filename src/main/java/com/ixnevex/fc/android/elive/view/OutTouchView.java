/*
 * Blank view that catches the touches landing on its area.
 */
package com.ixnevex.fc.android.elive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 面板上方的空白区域：接住触摸，点击时由页面关闭面板
 */
public class OutTouchView extends View {

    public OutTouchView(Context context) {
        this(context, null);
    }

    public OutTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes it consume touches, so views beneath it do not receive them.
        setClickable(true);
    }
}
