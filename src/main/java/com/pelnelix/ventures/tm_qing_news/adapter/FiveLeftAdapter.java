/*
 * RecyclerView adapter for a row of tappable images, each cell a fifth of the window width less
 * 4dp. addList replaces the items. Binding loads informationImg with Glide and records the item on
 * the holder, whose click listener opens it through NavigateUtils.navigate.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行五个的图标行（与 LeftLogoAdapter 同一布局）：每格宽为窗口宽去掉 4dp 后的五分之一，点一格打开它
 */
public class FiveLeftAdapter extends RecyclerView.Adapter<FiveLeftAdapter.ViewHolder> {

    private final List<Information> mList = new ArrayList<>();

    /**
     * 换成这些条目（不是追加）
     */
    public void addList(List<Information> list) {
        // Clears first, so passing null empties the row.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tm_qing_news_left_logo_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.item = mList.get(position);
        // No placeholder or error image is set, so a missing informationImg leaves the cell's
        // image empty.
        Glide.with(holder.logo).load(holder.item.informationImg).into(holder.logo);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logo;
        private Information item;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.image_logo);
            // The inflater already set these params because the view was inflated with its parent
            // and attachToRoot false.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Computed once per holder from the window, not from the RecyclerView. For example, a
            // 1080px window with 4dp as 12px gives (1080 - 12) / 5 = 213px, and integer division
            // drops the remainder.
            params.width = (UIUtils.getWindowWidth(itemView.getContext()) - UIUtils.dip2px(itemView.getContext(), 4)) / 5;
            itemView.setLayoutParams(params);
            // item is read at click time, so the cell opens whatever was bound to it last.
            itemView.setOnClickListener(v -> NavigateUtils.navigate(v.getContext(), item));
        }
    }
}
