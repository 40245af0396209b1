/*
 * Keeps the outer scrolling parent from taking drags that start on this list, and hands control
 * back once a move is more vertical than horizontal. The touch-down point saved in mDownX and
 * mDownY is the reference for every later move.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌在纵向列表里的横向列表：横向拖动时不让外层列表拦截，纵向拖动仍交给外层。
 */
public class InnerRecyclerView extends RecyclerView {

    private float mDownX;
    private float mDownY;

    public InnerRecyclerView(Context context) {
        super(context);
    }

    public InnerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
            // For example, a move of 5 px right and 20 px down releases the lock, while equal
            // distances keep it.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
