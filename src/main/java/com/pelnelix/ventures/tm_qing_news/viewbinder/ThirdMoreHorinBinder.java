/*
 * Shows a plate's service entries as a horizontally scrolling strip. Each holder creates its
 * layout manager, spacing decoration and ThirdHorizatalAdapter once. onBindViewHolder only passes
 * the plate's serviceLists to that adapter, so binding changes the strip's content while its setup
 * stays fixed.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.ThirdHorizatalAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.LinearSpaceItemDecoration;

import me.drakeet.multitype.ItemViewBinder;

public class ThirdMoreHorinBinder extends ItemViewBinder<Plates.Plate, ThirdMoreHorinBinder.ThirdHorizonViewHolder> {
    @NonNull
    @Override
    protected ThirdHorizonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ThirdHorizonViewHolder(inflater.inflate(R.layout.tm_qing_news_horizantal_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ThirdHorizonViewHolder holder, @NonNull Plates.Plate item) {
        // Runs on every bind, so the strip always reflects the plate bound last to this holder.
        holder.horizatalAdapter.addList(item.serviceLists);
    }

    class ThirdHorizonViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recycler;
        private ThirdHorizatalAdapter horizatalAdapter;

        public ThirdHorizonViewHolder(View itemView) {
            super(itemView);
            recycler = itemView.findViewById(R.id.auto_recycler);
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler.setLayoutManager(manager);
            // Spacing arguments are 0 and 8, with a left space of 12 applied before the decoration
            // is attached.
            LinearSpaceItemDecoration itemDecoration = new LinearSpaceItemDecoration(itemView.getContext(), 0, 8);
            itemDecoration.setLeftSpace(12);
            // The decoration is added only if the recycler has none, so the spacing is never
            // applied twice.
            if (recycler.getItemDecorationCount() == 0) {
                recycler.addItemDecoration(itemDecoration);
            }
            horizatalAdapter = new ThirdHorizatalAdapter(itemView.getContext());
            // The adapter is attached after the layout manager and decoration, so the strip is
            // fully configured before it receives any data.
            recycler.setAdapter(horizatalAdapter);
        }
    }
}
