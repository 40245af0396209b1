/*
 * Shows a plate's service list as a horizontal row of logos inside one list item, with a divider
 * drawable between entries. The holder builds the inner RecyclerView once at creation, with a
 * horizontal LinearLayoutManager, the decoration from getRecyclerViewDivider and a
 * LeftLogoAdapter. Each bind only passes plate.serviceLists to that adapter's addList.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.LeftLogoAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

/**
 * LogoBinder
 * 左图
 */
public class LeftLogoBinder extends ItemViewBinder<Plates.Plate, LeftLogoBinder.LeftLogoViewHolder> {

    @NonNull
    @Override
    protected LeftLogoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LeftLogoViewHolder(inflater.inflate(R.layout.item_tm_qing_news_left_logo, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull LeftLogoViewHolder holder, @NonNull Plates.Plate plate) {
        holder.leftLogoAdapter.addList(plate.serviceLists);
    }

    /**
     * An inner, non-static class, so its constructor can use the binder's getRecyclerViewDivider.
     */
    class LeftLogoViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private LeftLogoAdapter leftLogoAdapter;
        public LeftLogoViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_left);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(getRecyclerViewDivider(itemView.getContext()));
            leftLogoAdapter = new LeftLogoAdapter();
            recyclerView.setAdapter(leftLogoAdapter);
        }
    }


    /**
     * Builds a HORIZONTAL DividerItemDecoration that draws the left_logo_recycler_decoration
     * drawable beside each item in the row; each holder receives a fresh instance.
     */
    public RecyclerView.ItemDecoration getRecyclerViewDivider(Context context) {
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        Drawable drawable = context.getResources().getDrawable(R.drawable.left_logo_recycler_decoration);
        decoration.setDrawable(drawable);
        return decoration;
    }
}
