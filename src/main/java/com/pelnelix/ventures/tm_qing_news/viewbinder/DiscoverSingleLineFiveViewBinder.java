/*
 * Shows a plate's service list as a single row of five cells that pages sideways, using the
 * style-one layout with no indicator. The grid, snap helper and adapter are set up once per
 * holder. Each bind only swaps the adapter's data.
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

/**
 * 单排五个
 */
public class DiscoverSingleLineFiveViewBinder extends ItemViewBinder<Plates.Plate, DiscoverSingleLineFiveViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected DiscoverSingleLineFiveViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_discover_style_one_layout, parent, false);
        return new DiscoverSingleLineFiveViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiscoverSingleLineFiveViewBinder.ViewHolder holder, @NonNull Plates.Plate plate) {
        // A null list leaves the adapter with whatever an earlier bind gave it.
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
            // One row by five columns: seven services fill one page of five and a second page
            // holding two.
            PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(1, 5, PagerGridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            PagerGridSnapHelper snapHelper = new PagerGridSnapHelper();
            // Makes swipes settle on whole pages of five rather than partway through a page.
            snapHelper.attachToRecyclerView(recyclerView);

            adapter = new DiscoverAdapter();
            recyclerView.setAdapter(adapter);
        }
    }
}
