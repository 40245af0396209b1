/*
 * Drives page-by-page list loading: the caller requests the page from getCurrentPage, then reports
 * the result through load or error, and the helper turns it into listener calls. It advances the
 * page counter only after a non-empty page. refresh rewinds the counter so the next load is
 * treated as a first page and passes isFirstPage true to onAddData. Every listener is optional and
 * skipped when unset. The page counter is the only state carried between calls.
 */
package me.bravanex.android.devkit.page;

import java.util.List;

/**
 * 按页加载列表的规则。currentPage 是下一次要请求的页，从 1 起。
 * <ul>
 * <li>load：第一页为空时清空列表并显示空状态；后面的页为空时为没有更多。有数据就交给 onAddData，
 * 已到总页数时再告诉没有更多，然后翻到下一页。</li>
 * <li>error：第一页失败为整页失败，之后为加载更多失败；页码不动，重试仍请求同一页。</li>
 * <li>refresh：回到第一页，下一页到来时整表重建。</li>
 * </ul>
 */
public class PageHelper<T> {

    public static final int FIRST_PAGE = 1;

    public interface Listener {
        void invoke();
    }

    public interface OnAddDataListener<T> {
        void onAddData(List<T> data, boolean isFirstPage);
    }

    /**
     * Next page to request; load raises it by one per non-empty page, and only refresh lowers it.
     */
    private int mCurrentPage = FIRST_PAGE;
    private Listener mClearData;
    private Listener mOnEmpty;
    private Listener mOnFirstFail;
    private Listener mOnLoadMoreFail;
    private Listener mOnNoMoreData;
    private OnAddDataListener<T> mOnAddData;

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void refresh() {
        mCurrentPage = FIRST_PAGE;
    }

    public void error() {
        // The listener is chosen from the counter alone, so an error after refresh counts as a
        // first-page failure even while older rows are still on screen.
        call(mCurrentPage == FIRST_PAGE ? mOnFirstFail : mOnLoadMoreFail);
    }

    public void load(PageModel<T> page) {
        boolean first = mCurrentPage == FIRST_PAGE;
        List<T> data = page.getData();
        // An empty or null page returns before the increment, so if page 3 comes back empty the
        // counter stays at 3 and the next load asks for page 3 again.
        if (data == null || data.isEmpty()) {
            if (first) {
                // Clear runs before the empty listener so the old rows are gone when the empty
                // state shows, e.g. when a refresh returns nothing.
                call(mClearData);
                call(mOnEmpty);
            } else {
                call(mOnNoMoreData);
            }
            return;
        }
        if (mOnAddData != null) {
            mOnAddData.onAddData(data, first);
        }
        // total is a page count: with total 2, loading page 2 reports no more data and then moves
        // the counter to 3. A total of 0 or less makes every non-empty page report no more data.
        if (mCurrentPage >= page.getTotal()) {
            call(mOnNoMoreData);
        }
        mCurrentPage++;
    }

    private static void call(Listener listener) {
        if (listener != null) {
            listener.invoke();
        }
    }

    public PageHelper<T> setClearDataListener(Listener listener) {
        mClearData = listener;
        return this;
    }

    public PageHelper<T> setOnEmptyListener(Listener listener) {
        mOnEmpty = listener;
        return this;
    }

    public PageHelper<T> setOnFirstFailListener(Listener listener) {
        mOnFirstFail = listener;
        return this;
    }

    public PageHelper<T> setOnLoadMoreFailListener(Listener listener) {
        mOnLoadMoreFail = listener;
        return this;
    }

    public PageHelper<T> setOnNoMoreDataListener(Listener listener) {
        mOnNoMoreData = listener;
        return this;
    }

    public PageHelper<T> setOnAddDataListener(OnAddDataListener<T> listener) {
        mOnAddData = listener;
        return this;
    }
}
