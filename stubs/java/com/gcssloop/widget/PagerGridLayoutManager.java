// Stand-in for pager-layoutmanager (com.gcssloop.widget), which Maven does not serve.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分页网格：每页 rows 行 × columns 列，条目在页内从左到右、从上到下排，页与页沿 orientation 相接。
 * 条目宽 = 可用宽度 / columns，高 = 可用高度 / rows；RecyclerView 高度不固定时按首个条目的高度 × rows 计算。
 * 配合 PagerGridSnapHelper 整页滚动，页变化时回调 PageListener。
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    private final int mOnePageSize;

    /** 已滚动的距离（横向为 x，纵向为 y） */
    private int mOffset;
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private PageListener mPageListener;
    private RecyclerView mRecyclerView;

    public interface PageListener {
        /** 总页数变了 */
        void onPageSizeChanged(int pageSize);

        /** 当前页变了，从 0 开始 */
        void onPageSelect(int pageIndex);
    }

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
        mOrientation = orientation;
        mOnePageSize = mRows * mColumns;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
        if (mPageListener != null && mPageCount >= 0) {
            mPageListener.onPageSizeChanged(mPageCount);
            if (mPageIndex >= 0) {
                mPageListener.onPageSelect(mPageIndex);
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    private int usableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int usableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int itemWidth() {
        return usableWidth() / mColumns;
    }

    private int itemHeight() {
        return usableHeight() / mRows;
    }

    /** 一页的长度（沿滚动方向） */
    private int pageLength() {
        return mOrientation == HORIZONTAL ? usableWidth() : usableHeight();
    }

    private int pageCountFor(int itemCount) {
        return itemCount <= 0 ? 0 : (itemCount + mOnePageSize - 1) / mOnePageSize;
    }

    private int maxOffset() {
        int pages = pageCountFor(getItemCount());
        return pages <= 1 ? 0 : (pages - 1) * pageLength();
    }

    // ------------------------------------------------------------------ 测量

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        int width = widthSize;
        int height = heightSize;
        if (heightMode != View.MeasureSpec.EXACTLY && (state.getItemCount() == 0 || widthMode == View.MeasureSpec.UNSPECIFIED)) {
            height = paddingV;
        } else if (heightMode != View.MeasureSpec.EXACTLY) {
            // 高度不固定：量一下第一个条目
            View first = recycler.getViewForPosition(0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) first.getLayoutParams();
            int itemWidth = Math.max(0, (widthSize - paddingH) / mColumns - lp.leftMargin - lp.rightMargin);
            first.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    lp.height >= 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int wanted = (first.getMeasuredHeight() + lp.topMargin + lp.bottomMargin) * mRows + paddingV;
            recycler.recycleView(first);
            height = heightMode == View.MeasureSpec.AT_MOST ? Math.min(wanted, heightSize) : wanted;
        }
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            width = paddingH;
        }
        setMeasuredDimension(width, height);
    }

    // ------------------------------------------------------------------ 布局

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        int itemCount = getItemCount();
        if (itemCount == 0 || usableWidth() <= 0 || usableHeight() <= 0) {
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            updatePageCount(itemCount);
            updatePageIndex(itemCount == 0 ? -1 : 0);
            return;
        }
        mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
        fill(recycler);
        updatePageCount(itemCount);
        updatePageIndex(currentPageByOffset());
    }

    /** 条目 position 在整个网格里的位置（未减去滚动） */
    private void itemRect(int position, Rect out) {
        int page = position / mOnePageSize;
        int inPage = position % mOnePageSize;
        int row = inPage / mColumns;
        int column = inPage % mColumns;
        int left = column * itemWidth();
        int top = row * itemHeight();
        if (mOrientation == HORIZONTAL) {
            left += page * usableWidth();
        } else {
            top += page * usableHeight();
        }
        out.set(left, top, left + itemWidth(), top + itemHeight());
    }

    /** 只放可见的条目：当前偏移覆盖到的一两页 */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        int length = pageLength();
        if (length <= 0) {
            return;
        }
        int firstPage = mOffset / length;
        int lastPage = (mOffset + length - 1) / length;
        int start = firstPage * mOnePageSize;
        int end = Math.min(itemCount, (lastPage + 1) * mOnePageSize);
        Rect visible = mOrientation == HORIZONTAL
                ? new Rect(mOffset, 0, mOffset + usableWidth(), usableHeight())
                : new Rect(0, mOffset, usableWidth(), mOffset + usableHeight());
        Rect rect = new Rect();
        int widthUsed = usableWidth() - itemWidth();
        int heightUsed = usableHeight() - itemHeight();
        for (int i = start; i < end; i++) {
            itemRect(i, rect);
            if (!Rect.intersects(rect, visible)) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, widthUsed, heightUsed);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int dx = mOrientation == HORIZONTAL ? -mOffset : 0;
            int dy = mOrientation == VERTICAL ? -mOffset : 0;
            int left = getPaddingLeft() + rect.left + dx + lp.leftMargin;
            int top = getPaddingTop() + rect.top + dy + lp.topMargin;
            layoutDecorated(view, left, top,
                    left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
        }
        // 剩下的废弃 View 回收
        for (RecyclerView.ViewHolder holder : new java.util.ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    // ------------------------------------------------------------------ 滚动

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int target = Math.max(0, Math.min(mOffset + delta, maxOffset()));
        int consumed = target - mOffset;
        if (consumed == 0) {
            return 0;
        }
        mOffset = target;
        fill(recycler);
        updatePageIndex(currentPageByOffset());
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        mOffset = Math.min((position / mOnePageSize) * pageLength(), maxOffset());
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                return mOrientation == HORIZONTAL ? -distanceToPage(getPosition(view) / mOnePageSize) : 0;
            }

            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                return mOrientation == VERTICAL ? -distanceToPage(getPosition(view) / mOnePageSize) : 0;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int targetOffset = (targetPosition / mOnePageSize) * pageLength();
        float direction = Math.signum(targetOffset - mOffset);
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updatePageIndex(currentPageByOffset());
        }
    }

    @Override
    public int computeHorizontalScrollOffset(@NonNull RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? mOffset : 0;
    }

    @Override
    public int computeHorizontalScrollExtent(@NonNull RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? usableWidth() : 0;
    }

    @Override
    public int computeHorizontalScrollRange(@NonNull RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? maxOffset() + usableWidth() : 0;
    }

    @Override
    public int computeVerticalScrollOffset(@NonNull RecyclerView.State state) {
        return mOrientation == VERTICAL ? mOffset : 0;
    }

    @Override
    public int computeVerticalScrollExtent(@NonNull RecyclerView.State state) {
        return mOrientation == VERTICAL ? usableHeight() : 0;
    }

    @Override
    public int computeVerticalScrollRange(@NonNull RecyclerView.State state) {
        return mOrientation == VERTICAL ? maxOffset() + usableHeight() : 0;
    }

    // ------------------------------------------------------------------ 页

    /** 离当前偏移最近的页 */
    int currentPageByOffset() {
        int length = pageLength();
        if (length <= 0 || getItemCount() == 0) {
            return getItemCount() == 0 ? -1 : 0;
        }
        return Math.round(mOffset / (float) length);
    }

    /** 偏移处于哪一页的范围内（向下取整） */
    int pageFloorByOffset() {
        int length = pageLength();
        return length <= 0 ? 0 : mOffset / length;
    }

    int getOnePageSize() {
        return mOnePageSize;
    }

    int getTotalPageCount() {
        return pageCountFor(getItemCount());
    }

    int getOrientation() {
        return mOrientation;
    }

    /** 从当前偏移滚到第 page 页开头还要滚的距离 */
    int distanceToPage(int page) {
        return page * pageLength() - mOffset;
    }

    private void updatePageCount(int itemCount) {
        int pageCount = pageCountFor(itemCount);
        if (pageCount != mPageCount) {
            mPageCount = pageCount;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(pageCount);
            }
        }
    }

    private void updatePageIndex(int pageIndex) {
        if (pageIndex != mPageIndex) {
            mPageIndex = pageIndex;
            if (mPageListener != null && pageIndex >= 0) {
                mPageListener.onPageSelect(pageIndex);
            }
        }
    }
}
