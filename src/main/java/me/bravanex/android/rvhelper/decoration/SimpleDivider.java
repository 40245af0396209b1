/*
 * Item decoration for vertical lists that reserves a gap below every row except the last and
 * paints the gap in one color. getItemOffsets and onDraw apply the same rule to the adapter
 * position, so the painted band matches the reserved space.
 */
package me.bravanex.android.rvhelper.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向列表行间的纯色分隔线（最后一行下面不画）
 */
public class SimpleDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    /**
     * Divider thickness in pixels; 1 unless setDividerHeight changes it.
     */
    private int mHeight = 1;

    public SimpleDivider(int color) {
        mPaint.setColor(color);
    }

    public SimpleDivider setDividerHeight(int height) {
        mHeight = height;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the bottom inset is set. E.g. with 5 items, positions 0 to 3 get mHeight and
        // position 4 gets 0. A view with no adapter position (-1) gets no gap.
        outRect.set(0, 0, 0, position >= 0 && position < state.getItemCount() - 1 ? mHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same rule as getItemOffsets, so no band is painted where no space was reserved.
            if (position < 0 || position >= state.getItemCount() - 1) {
                continue;
            }
            // The band starts at the child's bottom edge and spans the parent's width inside its
            // left and right padding.
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
        }
    }
}
