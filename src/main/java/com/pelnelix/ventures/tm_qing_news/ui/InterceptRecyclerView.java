/*
 * RecyclerView with a switch that drops all touch input before it reaches the list or its
 * children. Code can still scroll it while touches are blocked.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可屏蔽触摸的列表：屏蔽时自己和子项都不处理触摸，点击落到外层（如搜索栏），
 * 列表只由代码滚动
 */
public class InterceptRecyclerView extends RecyclerView {

    /**
     * False by default, so touches pass normally until setInterceptTouchEvent(true) is called.
     */
    private boolean interceptTouchEvent;

    public InterceptRecyclerView(@NonNull Context context) {
        super(context);
    }

    public InterceptRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptTouchEvent) {
            // Returning false tells the parent nothing was consumed. When the down event is
            // refused, the rest of that gesture also skips this view.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
