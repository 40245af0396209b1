/*
 * Scroll listener that calls onLoadMore when the list comes to rest after a scroll toward its end
 * with the last item visible. It records the direction in onScrolled and checks the position only
 * when the state turns idle. The check works only with LinearLayoutManager and its subclasses,
 * such as GridLayoutManager; other layout managers never trigger it.
 */
package me.bravanex.android.rvhelper.adapter.ext;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表向上滑到最后一行时回调 onLoadMore（每次滑到底一次）
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    private boolean mScrollingUp;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Reflects only the latest scroll step: dy > 0 means the content moved toward the end, and
        // a final step back clears it.
        mScrollingUp = dy > 0;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !mScrollingUp) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            // last >= 0 skips a list with no visible rows. getItemCount counts every adapter row,
            // including a footer row added by a wrapping adapter, so that footer must be visible.
            if (last >= 0 && last >= manager.getItemCount() - 1) {
                // Cleared before the callback so a further idle state with no new scrolling does
                // not call onLoadMore again.
                mScrollingUp = false;
                onLoadMore();
            }
        }
    }
}
