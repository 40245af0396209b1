// Stand-in for pager-layoutmanager (com.gcssloop.widget), which Maven does not serve.
package com.gcssloop.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * 配合 PagerGridLayoutManager 整页对齐：松手时停到最近的一页；快速滑动时翻到下一页或上一页。
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            int page = manager.getPosition(targetView) / manager.getOnePageSize();
            int distance = manager.distanceToPage(page);
            if (manager.getOrientation() == PagerGridLayoutManager.HORIZONTAL) {
                out[0] = distance;
            } else {
                out[1] = distance;
            }
        }
        return out;
    }

    /** 最近一页里任一已摆放的条目 */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = manager.currentPageByOffset();
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            if (child != null && manager.getPosition(child) / manager.getOnePageSize() == page) {
                return child;
            }
        }
        return null;
    }

    /** 快速滑动：向后翻一页或向前翻一页，返回那一页的第一个条目 */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int pageCount = manager.getTotalPageCount();
        if (pageCount == 0) {
            return RecyclerView.NO_POSITION;
        }
        int velocity = manager.getOrientation() == PagerGridLayoutManager.HORIZONTAL ? velocityX : velocityY;
        int page = manager.pageFloorByOffset();
        // Any positive velocity here turns to the next page, and any other velocity keeps the page
        // under the scroll offset. There is no fling-speed threshold, unlike the library's helper,
        // which needs the velocity to pass one before changing page.
        if (velocity > 0) {
            page += 1;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        return Math.min(page * manager.getOnePageSize(), manager.getItemCount() - 1);
    }
}
