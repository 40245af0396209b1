/*
 * Wraps another RecyclerView adapter, adding one whole-list state row when the inner adapter is
 * empty and one footer row after its items. Counts, view types and holder creation are decided
 * here. Item rows are delegated to the inner adapter at the same position, because the state row
 * only appears with no items and the footer only after them. Any change the inner adapter reports
 * becomes a full refresh here. The caller sets the state and footer, e.g. from paging results, and
 * a footer retry clears the footer before calling back.
 */
package me.bravanex.android.rvhelper.adapter.ext;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.bravanex.android.rvhelper.R;

/**
 * 包一层列表适配器，加上整页状态（加载中、空、出错）和底部的加载更多状态。
 * 被包的适配器有数据时显示数据，没有数据时显示 loading()/empty()/error() 设的整页状态；
 * moreFail()/moreComplete() 在数据后面加一行底部提示。被包适配器的数据变化会转给本适配器。
 */
public class DelegateAdapter<A extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The state and footer view types sit at Integer.MIN_VALUE and the next three values, to keep
     * them apart from the inner adapter's types; the inner adapter must not return these values.
     * The first three also serve as mState values.
     */
    private static final int TYPE_LOADING = Integer.MIN_VALUE;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 1;
    private static final int TYPE_ERROR = Integer.MIN_VALUE + 2;
    private static final int TYPE_FOOT = Integer.MIN_VALUE + 3;

    /**
     * Footer modes; with FOOT_NONE no footer row is counted.
     */
    private static final int FOOT_NONE = 0;
    private static final int FOOT_FAIL = 1;
    private static final int FOOT_NO_MORE = 2;

    private final A mAdapter;
    /** 被包适配器没有数据时显示的整页状态，0 为不显示 */
    private int mState = 0;
    private int mFoot = FOOT_NONE;
    private OnClickListener mOnErrorClickListener;
    private OnClickListener mOnFailRetryListener;

    public interface OnClickListener {
        void onClick();
    }

    public DelegateAdapter(A adapter) {
        mAdapter = adapter;
        // Every inner change, ranges included, becomes notifyDataSetChanged, since inner positions
        // stop matching outer rows when a state or footer row appears or goes; e.g. the first
        // insert into an empty list replaces the state row.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Exposes the wrapped adapter so callers can read or change its items.
     */
    public A getAdapter() {
        return mAdapter;
    }

    public void loading() {
        setState(TYPE_LOADING);
    }

    public void empty() {
        setState(TYPE_EMPTY);
    }

    public void error() {
        setState(TYPE_ERROR);
    }

    /** 加载更多失败：底部显示失败提示，点它重试 */
    public void moreFail() {
        mFoot = FOOT_FAIL;
        notifyDataSetChanged();
    }

    /** 没有更多数据：底部显示到底了 */
    public void moreComplete() {
        mFoot = FOOT_NO_MORE;
        notifyDataSetChanged();
    }

    public void setOnErrorClickListener(OnClickListener listener) {
        mOnErrorClickListener = listener;
    }

    public void setOnFailRetryListener(OnClickListener listener) {
        mOnFailRetryListener = listener;
    }

    private void setState(int state) {
        mState = state;
        // Setting a whole-list state clears the footer, so a later load that fills the list starts
        // without a leftover failure or no-more row.
        mFoot = FOOT_NONE;
        notifyDataSetChanged();
    }

    private int innerCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        int count = innerCount();
        if (count == 0) {
            // With no inner items only the state row can show; the footer is never counted on an
            // empty list, even if mFoot is set.
            return mState == 0 ? 0 : 1;
        }
        // E.g. 20 inner items with a failure footer give 21 rows, and the last one is the footer.
        return mFoot == FOOT_NONE ? count : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int count = innerCount();
        if (count == 0) {
            // mState is the view type here; it is never 0 at this point, because getItemCount
            // reports no rows in that case.
            return mState;
        }
        // Only position == count can reach this, because the footer is the single extra row.
        if (position >= count) {
            return TYPE_FOOT;
        }
        // Item rows start at 0 in both adapters, so the position is passed through unchanged.
        return mAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_LOADING) {
            layout = R.layout.rvhelper_adapter_default_loading;
        } else if (viewType == TYPE_EMPTY) {
            layout = R.layout.rvhelper_adapter_default_empty;
        } else if (viewType == TYPE_ERROR) {
            layout = R.layout.rvhelper_adapter_default_error;
        } else if (viewType == TYPE_FOOT) {
            layout = R.layout.rvhelper_adapter_default_foot_view;
        } else {
            // Any other type belongs to the inner adapter, so its holder is returned as it is and
            // is bound by it later.
            return mAdapter.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the state and
        // footer views, which need no extra fields.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_ERROR) {
            // The listener is set again on each bind and goes on the error layout's root view, so
            // a tap anywhere on the row counts.
            holder.itemView.setOnClickListener(v -> {
                if (mOnErrorClickListener != null) {
                    mOnErrorClickListener.onClick();
                }
            });
        } else if (type == TYPE_FOOT) {
            // The footer layout's root must be a TextView for this cast; the text is chosen from
            // the footer mode at bind time.
            TextView foot = (TextView) holder.itemView;
            foot.setText(mFoot == FOOT_FAIL ? R.string.rv_helper_loading_more_fail : R.string.rv_helper_loading_no_more);
            foot.setOnClickListener(v -> {
                // Only a failure footer retries: the footer is hidden and the list refreshed
                // before the retry callback runs, and taps on the no-more footer do nothing.
                if (mFoot == FOOT_FAIL && mOnFailRetryListener != null) {
                    mFoot = FOOT_NONE;
                    notifyDataSetChanged();
                    mOnFailRetryListener.onClick();
                }
            });
        } else if (type != TYPE_LOADING && type != TYPE_EMPTY) {
            // Loading and empty rows have nothing to bind; every other row is an inner item, bound
            // by the inner adapter at the same position.
            mAdapter.onBindViewHolder(holder, position);
        }
    }
}
