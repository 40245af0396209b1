/*
 * Drives ItemTouchHelper drag reordering in three steps. getMovementFlags decides whether a holder
 * may lift at all. onMove filters each drop target and passes accepted moves to the adapter when
 * it implements IOnItemMoveListener. onSelectedChanged and clearView bracket the drag with the
 * holder's IOnDragVHListener hooks. Swiping is switched off entirely.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 频道拖动排序：只有我的频道（实现 IOnDragVHListener 的条目）能拖，只在同类条目之间移动，
 * 不能拖到最前面的 fixCount 个固定频道上（位置 0 是标题）。拖动由适配器调用 startDrag 开始，不用长按。
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Positions 0 through mFixCount, inclusive, can neither be lifted nor dropped onto.
     */
    private final int mFixCount;

    public ItemDragHelperCallback(int fixCount) {
        mFixCount = fixCount;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Empty flags make ItemTouchHelper refuse the drag, so such holders never lift.
        if (!(viewHolder instanceof IOnDragVHListener) || isFixed(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // In a grid an item can move into the neighbouring column, so sideways directions are
        // added; a linear list moves only vertically.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // Swipe flags are 0, so no swipe direction is allowed.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Refusing a target of another view type keeps a dragged item inside its own section;
        // fixed slots are refused too.
        if (source.getItemViewType() != target.getItemViewType() || isFixed(target.getAdapterPosition())) {
            return false;
        }
        // Positions are read before the adapter reorders anything; returning true tells
        // ItemTouchHelper the swap was applied.
        if (recyclerView.getAdapter() instanceof IOnItemMoveListener) {
            ((IOnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        return false;
    }

    /**
     * Example: with mFixCount 2, positions 0, 1 and 2 are fixed. NO_POSITION (-1), which is
     * returned for a holder with no known position, also counts as fixed.
     */
    private boolean isFixed(int adapterPosition) {
        return adapterPosition <= mFixCount;
    }

    /**
     * Never called, because swipe flags are always 0.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On release the state is idle and the holder may be null, so only pick-up is handled
        // here; the end of the drag is reported from clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof IOnDragVHListener) {
            ((IOnDragVHListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper calls this once the drag and its settle animation have finished.
        if (viewHolder instanceof IOnDragVHListener) {
            ((IOnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging must be started by an explicit startDrag call.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
