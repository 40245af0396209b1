/*
 * Spaces grid cells by density-scaled 4dp gaps between them, with no space at the outer edges. For
 * each item it finds the column from the adapter position and the span count, then splits the gap
 * so every column loses the same total width. A top offset separates rows after the first.
 */
package com.ixnevex.fc.android.elive.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格格子之间留 4dp 的缝（四周不留），各列分到的宽度相同
 */
public class GridSpace extends RecyclerView.ItemDecoration {

    private static final float SPACE_DP = 4f;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items not yet bound to an adapter position get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A layout manager that is not a GridLayoutManager is treated as a single column.
        int span = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int space = Math.round(SPACE_DP * view.getResources().getDisplayMetrics().density);
        int column = position % span;
        // With span 3 and a 12px gap, the columns get (left, right) offsets of (0, 8), (4, 4) and
        // (8, 0). Each column loses 8px in total, and every gap between neighbours adds up to
        // 12px.
        outRect.left = column * space / span;
        outRect.right = space - (column + 1) * space / span;
        // The first row gets no top space; each later row gets one full gap above it.
        outRect.top = position >= span ? space : 0;
    }
}
