/*
 * Vertical layout manager whose smoothScrollToPosition animates short moves slowly, with the
 * target snapped to the top, and jumps instantly when the target is far away.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动较慢的竖向列表（用于热搜轮播）：相邻几行平滑滚动，远处的位置直接跳过去
 */
public class SmoothScrollLayoutManager extends LinearLayoutManager {

    /** 每像素滚动用时（毫秒） */
    private static final float MILLISECONDS_PER_PX = 0.8f;
    /** 超过这个行数的目标直接跳转 */
    private static final int MAX_SMOOTH_DISTANCE = 10;

    public SmoothScrollLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // NO_POSITION when no item is laid out yet; that case jumps too.
        int first = findFirstVisibleItemPosition();
        // Distance counts rows from the first visible item. First 3 and target 20 give 17, above
        // 10, so the list jumps; target 8 gives 5, so it scrolls.
        if (first == RecyclerView.NO_POSITION || Math.abs(position - first) > MAX_SMOOTH_DISTANCE) {
            // Offset 0 puts the target at the top, the same spot SNAP_TO_START gives.
            scrollToPositionWithOffset(position, 0);
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, independent of screen density: a 200 px scroll takes
                // about 160 ms before deceleration.
                return MILLISECONDS_PER_PX;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
