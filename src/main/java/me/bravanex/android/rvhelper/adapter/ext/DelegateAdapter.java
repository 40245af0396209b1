package me.bravanex.android.rvhelper.adapter.ext;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.bravanex.android.rvhelper.R;

/**
 * 给列表加上“加载中 / 暂无数据 / 出错了”状态行的外壳。
 * 内层 adapter 有数据时只显示数据；没有数据时按最近一次 loading()/empty()/error() 显示一行状态。
 * 内层的变化都转成外壳的 notifyDataSetChanged。
 */
public class DelegateAdapter<A extends RecyclerView.Adapter<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int STATE_NONE = 0;
    private static final int TYPE_LOADING = -1001;
    private static final int TYPE_EMPTY = -1002;
    private static final int TYPE_ERROR = -1003;

    public interface OnErrorClickListener {
        void onErrorClick();
    }

    private final A mAdapter;
    private int mState = STATE_NONE;
    private OnErrorClickListener mOnErrorClickListener;

    public DelegateAdapter(A adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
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

    /** 点“出错了”那一行时回调（重试） */
    public void setOnErrorClickListener(OnErrorClickListener listener) {
        mOnErrorClickListener = listener;
    }

    private void setState(int state) {
        mState = state;
        notifyDataSetChanged();
    }

    private boolean showState() {
        return mAdapter.getItemCount() == 0 && mState != STATE_NONE;
    }

    @Override
    public int getItemCount() {
        return showState() ? 1 : mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return showState() ? mState : mAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TYPE_LOADING:
                layout = R.layout.rvhelper_adapter_default_loading;
                break;
            case TYPE_EMPTY:
                layout = R.layout.rvhelper_adapter_default_empty;
                break;
            case TYPE_ERROR:
                layout = R.layout.rvhelper_adapter_default_error;
                break;
            default:
                return mAdapter.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (viewType == TYPE_ERROR) {
            view.setOnClickListener(v -> {
                if (mOnErrorClickListener != null) {
                    mOnErrorClickListener.onErrorClick();
                }
            });
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!showState()) {
            ((RecyclerView.Adapter) mAdapter).onBindViewHolder(holder, position);
        }
    }
}
