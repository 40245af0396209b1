/*
 * Shows a plate's serviceLists in a horizontally scrolling grid two rows tall. It uses a
 * TwoLineHoriAdapter that each holder creates once in its constructor, and binding only passes the
 * plate's entries to that adapter through addList.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TwoLineHoriAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

public class TwoLineHoriBinder extends ItemViewBinder<Plates.Plate, TwoLineHoriBinder.TwoLineViewHolder> {
    @Override
    protected TwoLineViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TwoLineViewHolder(inflater.inflate(R.layout.item_tm_qing_news_two_line, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TwoLineViewHolder holder, @NonNull Plates.Plate item) {
        holder.horiAdapter.addList(item.serviceLists);
    }
     class TwoLineViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TwoLineHoriAdapter horiAdapter;
        public TwoLineViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recycler_left);
            // A horizontal GridLayoutManager with span count 2 fills each column top to bottom
            // before moving right. Five entries therefore take three columns, and the last column
            // holds one.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2, RecyclerView.HORIZONTAL, false));
            horiAdapter = new TwoLineHoriAdapter();
            recyclerView.setAdapter(horiAdapter);
        }
    }
}
