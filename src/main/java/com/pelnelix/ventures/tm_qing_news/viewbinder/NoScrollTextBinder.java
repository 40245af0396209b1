/*
 * Shows a plate's serviceLists as a vertical list nested inside the outer feed. Each holder builds
 * its inner RecyclerView at creation. On the first bind it attaches a NoScrollAdapter, and every
 * bind then pushes the plate's rows into that adapter.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

public class NoScrollTextBinder extends ItemViewBinder<Plates.Plate, NoScrollTextBinder.NoScrollViewHolder> {

    @NonNull
    @Override
    protected NoScrollViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tm_qing_news_marqueeview_list, parent, false);
        return new NoScrollViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull NoScrollViewHolder holder, @NonNull Plates.Plate item) {

        // Created once per holder and kept across rebinds, so a recycled holder reuses its adapter
        // instead of attaching a new one.
        if (holder.noScrollAdapter == null) {
            holder.noScrollAdapter = new NoScrollAdapter();
            holder.recyclerView.setAdapter(holder.noScrollAdapter);
        }

        // addList replaces the rows, so an empty list clears those of the plate a recycled holder
        // showed before.
        if (item.serviceLists != null) {
            // When serviceLists is null this call is skipped and the holder keeps the rows it
            // already had.
            holder.noScrollAdapter.addList(item.serviceLists);
        }

    }

    class NoScrollViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private NoScrollAdapter noScrollAdapter;

        public NoScrollViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recycler_marqueeView);

            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

            // With nested scrolling off, the inner list does not take part in the outer list's
            // scroll gestures.
            recyclerView.setNestedScrollingEnabled(false);

        }
    }
}
