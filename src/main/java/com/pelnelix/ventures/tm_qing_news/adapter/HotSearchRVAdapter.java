/*
 * Keeps its own copy of the titles, so later changes to the list passed in are not seen;
 * setNewInstance replaces the copy and refreshes. getItem maps any ticker position to a real
 * Information and returns null only when there is no data.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏里循环滚动的热搜标题：有数据时条数视为无限，位置按数据条数取余
 */
public class HotSearchRVAdapter extends RecyclerView.Adapter<HotSearchRVAdapter.HotSearchViewHolder> {

    private final Context mContext;
    private final List<Information> mData = new ArrayList<>();

    public HotSearchRVAdapter(Context context, List<Information> data) {
        this.mContext = context;
        if (data != null) {
            mData.addAll(data);
        }
    }

    /**
     * 换成新的数据并刷新
     */
    public void setNewInstance(List<Information> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public Information getItem(int position) {
        // Wraps the position: with 3 titles, position 7 gives 7 % 3 = 1, the second title.
        return mData.isEmpty() ? null : mData.get(position % mData.size());
    }

    @NonNull
    @Override
    public HotSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tm_qing_news_hot_search_rv, parent, false);
        return new HotSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HotSearchViewHolder holder, int position) {
        Information information = getItem(position);
        // information is null only when the list is empty, and then the row shows empty text.
        holder.tvTitle.setText(information == null ? "" : information.informationTitle);
    }

    @Override
    public int getItemCount() {
        // Zero when empty, so no row is bound and getItem's null case stays a guard.
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class HotSearchViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;

        HotSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
