/*
 * Sets the spacing around items of a horizontal RecyclerView. Every item gets the same top and
 * bottom margin, items are separated by a right margin, and the outer edges of the first and last
 * items use a separate left-space value. All sizes are given in dp and converted to pixels once.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * 横向列表的间距（dp）：条目之间 space，上下各 topBottom；setLeftSpace 给第一条左边、最后一条右边留白。
 */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;
    private final int mTopBottom;
    private final int mSpace;
    /**
     * Stays 0 until setLeftSpace is called, so by default the two ends have no outer margin.
     */
    private int mLeftSpace;

    public LinearSpaceItemDecoration(Context context, int topBottom, int space) {
        mContext = context;
        mTopBottom = CommonUtils.dip2px(context, topBottom);
        mSpace = CommonUtils.dip2px(context, space);
    }

    public void setLeftSpace(int leftSpace) {
        mLeftSpace = CommonUtils.dip2px(mContext, leftSpace);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = state.getItemCount() - 1;
        outRect.top = mTopBottom;
        outRect.bottom = mTopBottom;
        outRect.left = position == 0 ? mLeftSpace : 0;
        // With 3 items, space 8 and left space 12, item 0 gets 12 left and 8 right, item 1 gets 0
        // and 8, and item 2 gets 0 and 12; a single item gets the left space on both sides.
        outRect.right = position == last ? mLeftSpace : mSpace;
    }
}
