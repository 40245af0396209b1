/*
 * Base RecyclerView adapter that keeps its own copy of a list, inflates the same layout for every
 * row and hands each row to the subclass's convert for binding. setData replaces the copy and
 * refreshes the whole list. The click listener is attached once per holder when it is created, and
 * it resolves the row at the moment of the click.
 */
package me.bravanex.android.rvhelper.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器：每行用 layoutResId 生成，子类在 convert 里填数据；点一行回调 OnItemClickListener。
 */
public abstract class AbstractEasyAdapter<T> extends RecyclerView.Adapter<HelperHolder<T>> {

    private final int mLayoutResId;
    /**
     * Owned list: setData copies the elements in, so later changes to the list the caller passed
     * are not seen until setData is called again.
     */
    private final List<T> mData = new ArrayList<>();
    private OnItemClickListener<T> mOnItemClickListener;

    public AbstractEasyAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 换成这些数据（不是追加）；null 当作空
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HelperHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HelperHolder<T> holder = new HelperHolder<>(LayoutInflater.from(parent.getContext())
                .inflate(mLayoutResId, parent, false));
        // Attached once at creation, so the position is looked up at click time rather than
        // captured; a holder reused for another row then reports that row.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Clicks are dropped when no listener is set or when the holder has no adapter
            // position (NO_POSITION).
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(position, mData.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HelperHolder<T> holder, int position) {
        // Items come from the owned list by position, so position must be below getItemCount.
        convert(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Called on every bind, including rebinding a recycled holder, so it must set every view it
     * changes, not only those that differ from the layout defaults.
     */
    protected abstract void convert(HelperHolder<T> holder, int position, T item);
}
