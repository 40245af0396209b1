/*
 * RecyclerView that scrolls only itself: both constructors end in the two-argument one, which
 * switches nested scrolling off.
 */
package com.ixnevex.fc.android.elive.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 不参与嵌套滚动的列表（放在底部面板里，自己滚动）
 */
public class NoNestedRecyclerView extends RecyclerView {

    public NoNestedRecyclerView(Context context) {
        this(context, null);
    }

    public NoNestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Drags are not shared with an enclosing nested-scrolling parent.
        setNestedScrollingEnabled(false);
    }
}
