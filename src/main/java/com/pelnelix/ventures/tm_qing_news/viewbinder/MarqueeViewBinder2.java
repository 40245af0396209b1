/*
 * Shows a Plate's serviceLists in an inner vertical RecyclerView on a layout without a border,
 * always through a MarqueeViewAdapter2. The holder creates that adapter on its first bind and
 * attaches it then. Later binds of a recycled holder only push the new plate's list into the same
 * adapter.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.MarqueeViewAdapter2;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

public class MarqueeViewBinder2 extends ItemViewBinder<Plates.Plate, MarqueeViewBinder2.MarqueeViewHolder> {

    @NonNull
    @Override
    protected MarqueeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View itemView = layoutInflater.inflate(R.layout.item_tm_qing_news_marqueeview_list_no_boder, viewGroup, false);
        return new MarqueeViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull MarqueeViewHolder holder, @NonNull Plates.Plate item) {
        // Created and attached once per holder, so headIcon comes from the first plate bound to it
        // and later plates never change it.
        if (holder.marqueeViewAdapter == null) {
            holder.marqueeViewAdapter = new MarqueeViewAdapter2(item.headIcon);
            holder.recyclerView.setAdapter(holder.marqueeViewAdapter);
        }
        // A null serviceLists skips addList; an empty one clears the previous plate's entries.
        if (item.serviceLists != null){
            holder.marqueeViewAdapter.addList(item.serviceLists);
        }
    }

    /**
     * Holds the inner list and its single adapter. The layout manager is set in the constructor,
     * so the list can lay out as soon as the first bind attaches the adapter.
     */
    static class MarqueeViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private MarqueeViewAdapter2 marqueeViewAdapter;

        public MarqueeViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_marqueeView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Disabled so the inner list does not take part in nested scrolling with the list that
            // contains this row.
            recyclerView.setNestedScrollingEnabled(false);
        }
    }
}
