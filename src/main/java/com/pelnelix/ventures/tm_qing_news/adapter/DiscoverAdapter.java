/*
 * RecyclerView adapter for a grid of service entries. Each cell shows the title and an icon loaded
 * with Glide, with HostDrawable's default image as placeholder and error image. setDatas replaces
 * the list. Binding stores the item on the holder, so the holder's single click listener passes
 * the bound Information to NavigateUtils.navigate.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务宫格：每格图标（informationImg 的第一张）和名称，点一格打开该服务
 */
public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.ViewHolder> {

    private final List<Information> mServices = new ArrayList<>();
    /**
     * Built once per adapter and shared by every cell; no transform, so icons keep their own
     * shape.
     */
    private final RequestOptions mOptions = new RequestOptions()
            .placeholder(HostDrawable.getItemDefaultImg())
            .error(HostDrawable.getItemDefaultImg());

    /**
     * 换成这些服务（不是追加）
     */
    public void setDatas(List<Information> services) {
        // Clears first, so passing null empties the grid.
        mServices.clear();
        if (services != null) {
            mServices.addAll(services);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tm_qing_news_discover_service, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Information service = mServices.get(position);
        // Kept on the holder for the click listener, which was created before any item was bound.
        holder.service = service;
        holder.title.setText(service.informationTitle);
        // informationImg is preferred; thumbnail is used only when it is null or empty.
        String icon = TextUtils.isEmpty(service.informationImg) ? service.thumbnail : service.informationImg;
        // The chosen string may hold several URLs separated by commas, and only the first is
        // loaded, so "a.png,b.png" loads "a.png". An empty value loads null, which shows the
        // default image.
        Glide.with(holder.icon).load(TextUtils.isEmpty(icon) ? null : icon.split(",")[0]).apply(mOptions).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return mServices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private Information service;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_icon);
            title = itemView.findViewById(R.id.tv_title);
            // service is read at click time, so a recycled holder opens the item it currently
            // shows.
            itemView.setOnClickListener(v -> NavigateUtils.navigate(v.getContext(), service));
        }
    }
}
