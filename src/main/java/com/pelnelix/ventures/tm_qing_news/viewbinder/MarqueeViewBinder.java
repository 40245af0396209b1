/*
 * Shows a Plate's serviceLists in an inner vertical RecyclerView and chooses a bordered or plain
 * look for each plate. A plate whose extendStyle.border equals 1 gets the express background and a
 * MarqueeViewAdapter. Any other plate, including one with no extendStyle, gets no background and a
 * MarqueeViewAdapter2. The holder keeps at most one adapter of each kind, creates each on first
 * need, and attaches the matching one on every bind.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.MarqueeViewAdapter;
import com.pelnelix.ventures.tm_qing_news.adapter.MarqueeViewAdapter2;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

public class MarqueeViewBinder extends ItemViewBinder<Plates.Plate, MarqueeViewBinder.MarqueeViewHolder> {

    @NonNull
    @Override
    protected MarqueeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View itemView = layoutInflater.inflate(R.layout.item_tm_qing_news_marqueeview_list, viewGroup, false);
        return new MarqueeViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull MarqueeViewHolder holder, @NonNull Plates.Plate item) {
        // A null extendStyle counts as no border, and any border value other than 1 takes the
        // plain branch.
        if (item.extendStyle != null && item.extendStyle.border == 1) {//是否有边框
            // Looked up from resources on each bordered bind.
            Drawable drawable_express = holder.itemView.getResources().getDrawable(R.drawable.tm_qing_news_express_background);
            holder.frameItemView.setBackground(drawable_express);
            // Each adapter is created once per holder with the headIcon of the first plate bound
            // to it. It is set on every bind, since a plate of the other kind may have swapped it.
            if (holder.marqueeViewAdapter == null) {
                holder.marqueeViewAdapter = new MarqueeViewAdapter(item.headIcon);

            }
            holder.recyclerView.setAdapter(holder.marqueeViewAdapter);
            // A null serviceLists skips addList. An empty list clears the adapter's contents.
            if (item.serviceLists != null){
                holder.marqueeViewAdapter.addList(item.serviceLists);
            }
        } else {
            // Cleared so that a recycled holder that last showed a bordered plate loses the
            // background.
            holder.frameItemView.setBackground(null);
            if (holder.marqueeViewAdapter2 == null) {
                holder.marqueeViewAdapter2 = new MarqueeViewAdapter2(item.headIcon);
            }
            holder.recyclerView.setAdapter(holder.marqueeViewAdapter2);
            if (item.serviceLists != null){
                holder.marqueeViewAdapter2.addList(item.serviceLists);
            }
        }
    }

    /**
     * One holder can end up owning both adapters if it is rebound across plates of both kinds.
     */
    static class MarqueeViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private MarqueeViewAdapter marqueeViewAdapter;
        private MarqueeViewAdapter2 marqueeViewAdapter2;
        private FrameLayout frameItemView;

        public MarqueeViewHolder(@NonNull View itemView) {
            super(itemView);
            frameItemView = itemView.findViewById(R.id.frame_itemView);
            recyclerView = itemView.findViewById(R.id.recycler_marqueeView);
            // LinearLayoutManager defaults to vertical, so the entries stack top to bottom.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Turned off so the inner list does not take part in nested scrolling with the list
            // that contains this row.
            recyclerView.setNestedScrollingEnabled(false);
        }
    }
}
