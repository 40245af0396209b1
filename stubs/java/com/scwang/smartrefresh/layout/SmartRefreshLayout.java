// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven does not serve.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 包裹一个内容 View 的刷新布局。内容已在顶部时继续下拉、超过 Header 高度后松手即刷新；
 * 内容已在底部时继续上拉、超过 Footer 高度后松手即加载更多，开启自动加载时滚动到底部就加载。
 * 也可用 autoRefresh() / autoLoadMore() 直接触发。Header 和 Footer 可以在布局里作为子 View 给出，
 * 也可以用 setRefreshHeader / setRefreshFooter 设置，缺省为 ClassicsHeader / ClassicsFooter。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** 拖动距离换算成位移的阻尼 */
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mContent;

    private int mHeaderHeight;
    private int mFooterHeight;
    /** 内容的当前位移：正数露出 Header，负数露出 Footer */
    private int mSpinner;
    private RefreshState mState = RefreshState.None;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /** setEnableLoadMore 被手动调用过后，设置监听不再自动开启加载 */
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableScrollContentWhenLoaded = true;
    private boolean mDisableContentWhenRefresh = false;
    private boolean mDisableContentWhenLoading = false;
    private boolean mNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private float mTouchY;
    private boolean mDragging;
    private boolean mDragDown;

    /** 结束提示停留后收起；新的刷新/加载开始时取消 */
    private Runnable mPendingCollapse;

    private RecyclerView mScrollListenedRecycler;

    private final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                checkAutoLoadMore();
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = this::checkAutoLoadMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp2px(60);
        mFooterHeight = dp2px(50);
        setClipChildren(true);
    }

    private int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    // ------------------------------------------------------------------ 子 View

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every extra child is kept and later measured as plain content here, while
        // SmartRefreshLayout itself throws when inflated with more than three children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // 代码里 addView 进来的第一个普通 View 作为内容
        if (mContent == null && !(child instanceof RefreshInternal) && isAttachedToWindow()) {
            mContent = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mContent) {
            mContent = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof RefreshInternal)) {
                    mContent = child;
                    break;
                }
            }
        }
        if (mRefreshHeader == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (mRefreshFooter == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        mRefreshFooter.setNoMoreData(mNoMoreData);
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        RecyclerView recyclerView = findRecyclerView(mContent);
        if (recyclerView != null) {
            mScrollListenedRecycler = recyclerView;
            recyclerView.addOnScrollListener(mRecyclerScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        if (mScrollListenedRecycler != null) {
            mScrollListenedRecycler.removeOnScrollListener(mRecyclerScrollListener);
            mScrollListenedRecycler = null;
        }
        if (mPendingCollapse != null) {
            removeCallbacks(mPendingCollapse);
            mPendingCollapse = null;
        }
        super.onDetachedFromWindow();
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 内容或其中某个可见的子 View 还能朝 direction（负数向上、正数向下）滚动 */
    private static boolean canScrollVertically(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollVertically(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View findScrollable(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view.canScrollVertically(direction) || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i), direction);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ 测量与布局

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            width = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));

        int innerWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().measure(childWidthSpec, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().measure(childWidthSpec, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }
        // 其余子 View（多余的内容）按父布局尺寸测量
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mContent && !isHeaderOrFooterView(child) && child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
    }

    private boolean isHeaderOrFooterView(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || isHeaderOrFooterView(child)) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().layout(left, top - mHeaderHeight, right, top);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().layout(left, bottom, right, bottom + mFooterHeight);
        }
        applySpinner();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    // ------------------------------------------------------------------ 位移与状态

    private void moveSpinner(int spinner) {
        // The offset is applied in one step, whereas the library animates the header and footer
        // into place. Here release, finish and collapse jump instantly.
        mSpinner = spinner;
        applySpinner();
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(mSpinner);
        }
    }

    private void setState(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null && (state.isHeader() || oldState.isHeader())) {
            mRefreshHeader.onStateChanged(this, oldState, state);
        }
        if (mRefreshFooter != null && (state.isFooter() || oldState.isFooter())) {
            mRefreshFooter.onStateChanged(this, oldState, state);
        }
    }

    private boolean isLoadMoreAvailable() {
        return mEnableLoadMore && !mNoMoreData;
    }

    /** 空闲，或正停留在上一次的结束提示上 */
    private boolean isIdle() {
        return mState == RefreshState.None || mState.isFinishing();
    }

    private void cancelPendingCollapse() {
        if (mPendingCollapse != null) {
            removeCallbacks(mPendingCollapse);
            mPendingCollapse = null;
        }
    }

    private void startRefresh() {
        cancelPendingCollapse();
        setState(RefreshState.Refreshing);
        moveSpinner(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            // 没有监听时不会有人结束刷新
            finishRefresh(3000);
        }
    }

    private void startLoadMore() {
        cancelPendingCollapse();
        setState(RefreshState.Loading);
        moveSpinner(-mFooterHeight);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore(2000);
        }
    }

    private void collapse() {
        cancelPendingCollapse();
        moveSpinner(0);
        setState(RefreshState.None);
    }

    private void collapseLater(int delay, final Runnable beforeCollapse) {
        cancelPendingCollapse();
        mPendingCollapse = () -> {
            mPendingCollapse = null;
            if (mState.isFinishing()) {
                if (beforeCollapse != null) {
                    beforeCollapse.run();
                }
                collapse();
            }
        };
        if (delay > 0) {
            postDelayed(mPendingCollapse, delay);
        } else {
            mPendingCollapse.run();
        }
    }

    private void checkAutoLoadMore() {
        if (mEnableAutoLoadMore && mState == RefreshState.None && isLoadMoreAvailable() && mContent != null
                && canScrollVertically(mContent, -1) && !canScrollVertically(mContent, 1)) {
            startLoadMore();
        }
    }

    // ------------------------------------------------------------------ 触摸

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((mState == RefreshState.Refreshing && mDisableContentWhenRefresh)
                || (mState == RefreshState.Loading && mDisableContentWhenLoading)) {
            // 刷新/加载期间禁止操作内容
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pulls come only from raw touch events. The library also acts as a nested scrolling parent,
     * which this stub does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    private void tryStartDrag(float y) {
        if (mDragging || mState != RefreshState.None) {
            return;
        }
        float dy = y - mTouchY;
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && mEnableRefresh && !canScrollVertically(mContent, -1)) {
            mDragging = true;
            mDragDown = true;
            mTouchY = y;
        } else if (dy < 0 && isLoadMoreAvailable() && !canScrollVertically(mContent, 1)) {
            mDragging = true;
            mDragDown = false;
            mTouchY = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    tryStartDrag(ev.getY());
                    return true;
                }
                float distance = (ev.getY() - mTouchY) * DRAG_RATE;
                if (mDragDown) {
                    int spinner = (int) Math.max(0, distance);
                    moveSpinner(spinner);
                    setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    int spinner = (int) Math.min(0, distance);
                    moveSpinner(spinner);
                    setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == RefreshState.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else if (mState == RefreshState.ReleaseToLoad && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        collapse();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ------------------------------------------------------------------ RefreshLayout

    @Override
    public RefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        View view = header.getView();
        if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getParent() == null) {
            addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        View view = footer.getView();
        if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getParent() == null) {
            addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        }
        footer.setNoMoreData(mNoMoreData);
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        mFooterHeight = dp2px(dp);
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().getLayoutParams().height = mFooterHeight;
        }
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        mEnableScrollContentWhenLoaded = enabled;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // 设置了加载监听即开启加载，除非之前手动设置过
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    /**
     * 刷新结束：列表已重新开始，“没有更多数据”立即清除（在 delayed 之前，
     * 这样紧接着调用的 finishLoadMoreWithNoMoreData 不会被覆盖）。
     */
    private RefreshLayout finishRefresh(int delayed, final boolean success) {
        setNoMoreData(false);
        Runnable finish = () -> {
            if (mState == RefreshState.Refreshing) {
                setState(RefreshState.RefreshFinish);
                int stay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, success) : 0;
                collapseLater(stay, null);
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    private RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        Runnable finish = () -> {
            if (mState == RefreshState.Loading) {
                setState(RefreshState.LoadFinish);
                int stay = mRefreshFooter != null ? mRefreshFooter.onFinish(this, success) : 0;
                if (noMoreData) {
                    setNoMoreData(true);
                }
                collapseLater(stay, () -> {
                    // 收起 Footer 的同时把内容上移同样的距离，刚加载的条目露出来
                    if (success && mEnableScrollContentWhenLoaded) {
                        View scrollable = findScrollable(mContent, 1);
                        if (scrollable != null) {
                            scrollable.scrollBy(0, -mSpinner);
                        }
                    }
                });
            } else if (noMoreData) {
                setNoMoreData(true);
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || !isIdle()) {
            return false;
        }
        // Refresh begins at once with the header fully open, whereas the library first animates
        // the header down.
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!isLoadMoreAvailable() || !isIdle()) {
            return false;
        }
        startLoadMore();
        return true;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return mState;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
