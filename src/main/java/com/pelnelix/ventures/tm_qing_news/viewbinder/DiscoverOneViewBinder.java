/*
 * Shows a plate's service list in a single row of four cells that pages sideways, with no page
 * indicator. The holder builds its grid, snap helper and adapter once. Each bind only replaces the
 * adapter's data.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.DiscoverAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverOneViewBinder extends ItemViewBinder<Plates.Plate, DiscoverOneViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected DiscoverOneViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_discover_style_one_layout, parent, false);
        return new DiscoverOneViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiscoverOneViewBinder.ViewHolder holder, @NonNull Plates.Plate plate) {
        // With a null list, the adapter keeps the data from the holder's previous bind.
        if (plate.serviceLists != null) {
            holder.adapter.setDatas(plate.serviceLists);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private DiscoverAdapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // One row by four columns makes each page four services wide, so a fifth service
            // starts a second page.
            PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(1, 4, PagerGridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            PagerGridSnapHelper snapHelper = new PagerGridSnapHelper();
            // Makes swipes settle on page boundaries rather than partway through a page.
            snapHelper.attachToRecyclerView(recyclerView);

            adapter = new DiscoverAdapter();
            recyclerView.setAdapter(adapter);
        }
    }
}
