/*
 * RecyclerView adapter for a list of matrix accounts. Each row shows the name and a logo loaded by
 * Glide and cropped to a circle, with HostDrawable's default item image as placeholder and error
 * image. addList replaces the whole list and redraws it. onBindViewHolder stores the bound item on
 * its holder, so the click listener set once per holder opens that account's page by matrix_id.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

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
import com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐的矩阵号：圆形头像和名称，点一个进该矩阵号主页
 */
public class AtteentAdapter extends RecyclerView.Adapter<AtteentAdapter.ViewHolder> {

    private final List<MatrixListInfo> mList = new ArrayList<>();
    /**
     * Shared by every row: the default image is read from HostDrawable once, when the adapter is
     * constructed, and every logo is cropped to a circle.
     */
    private final RequestOptions mOptions = new RequestOptions()
            .placeholder(HostDrawable.getItemDefaultImg())
            .error(HostDrawable.getItemDefaultImg())
            .transform(new CropCircleTransformation());

    /**
     * 换成这些矩阵号（不是追加）
     */
    public void addList(List<MatrixListInfo> list) {
        // Clears first, so passing null empties the adapter.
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
                .inflate(R.layout.item_tm_qing_news_attent_matrix, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MatrixListInfo matrix = mList.get(position);
        // The holder keeps the item so its single click listener always uses the item currently
        // bound, even after recycling.
        holder.matrix = matrix;
        holder.name.setText(matrix.matrix_name);
        // Glide with the holder's own view ties the request to that view's lifecycle; a null logo
        // URL shows the default image.
        Glide.with(holder.logo).load(matrix.matrix_logo).apply(mOptions).into(holder.logo);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logo;
        private final TextView name;
        private MatrixListInfo matrix;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.image_logo);
            name = itemView.findViewById(R.id.tv_title);
            // matrix is read at click time, not when the listener is created, so navigation
            // follows the latest bind.
            itemView.setOnClickListener(v -> NavigateUtils.navigatePersonMatrix(v.getContext(), matrix.matrix_id));
        }
    }
}
