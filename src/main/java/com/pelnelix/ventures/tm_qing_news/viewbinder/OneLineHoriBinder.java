/*
 * Shows a plate's serviceLists as a single horizontally scrolling row, reusing the two-line layout
 * and TwoLineHoriAdapter. Each holder builds its horizontal RecyclerView and one adapter at
 * creation. Every bind only hands the plate's list to that adapter.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TwoLineHoriAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

public class OneLineHoriBinder extends ItemViewBinder<Plates.Plate, OneLineHoriBinder.OneLineViewHolder> {

    @NonNull
    @Override
    protected OneLineViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tm_qing_news_two_line, parent, false);
        return new OneLineViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull OneLineViewHolder holder, @NonNull Plates.Plate item) {

        //单行水平滚动
        holder.horiAdapter.addList(item.serviceLists);
    }

    static class OneLineViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private TwoLineHoriAdapter horiAdapter;

        OneLineViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recycler_left);

            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            // The horizontal orientation is what turns the list into a one-line row.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            recyclerView.setLayoutManager(layoutManager);

            horiAdapter = new TwoLineHoriAdapter();

            recyclerView.setAdapter(horiAdapter);

        }
    }
}
