/*
 * Shows a plate's service list as a sideways-paging grid of two rows by four columns, with a dot
 * indicator underneath. The ViewHolder constructor builds the grid, snap helper, adapter and
 * indicator once per holder. onBindViewHolder gives the plate's list to the adapter and sets the
 * number of dots. The page listener saves the current page on the plate, so rebinding the same
 * plate puts the dot back on that page.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.DiscoverAdapter;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.navigator.DotNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DiscoverViewBinder extends ItemViewBinder<Plates.Plate, DiscoverViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected DiscoverViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View root = inflater.inflate(R.layout.tm_qing_news_discover_style_two_layout, viewGroup, false);
        return new DiscoverViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiscoverViewBinder.ViewHolder viewHolder, @NonNull Plates.Plate plate) {
        // Stored before the list is checked, because the page listener writes into whichever plate
        // this holder last bound.
        viewHolder.item = plate;
        // A null list skips every step below, so adapter data and indicator visibility stay as the
        // previous bind left them.
        if (plate.serviceLists != null) {
            viewHolder.adapter.setDatas(plate.serviceLists);
            int size = plate.serviceLists == null ? 0 : plate.serviceLists.size();
            // Eight cells fit a page, so this rounds size / 8 up. For example, 9 services give (9
            // + 7) / 8 = 2 pages, 8 give 15 / 8 = 1, and none give 0.
            size += 7;
            int count = size / 8;
            // The indicator shows only with at least two pages. A single page or an empty list
            // hides it.
            if (count > 1) {
                viewHolder.navigator.setCircleCount(count);
                // Moves the dot to the page index saved on this plate, which starts at the field's
                // default until the listener records a page.
                viewHolder.navigator.onPageSelected(plate.discoverPageIndex);
                viewHolder.magicIndicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.magicIndicator.setVisibility(View.GONE);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;
        private MagicIndicator magicIndicator;
        private DotNavigator navigator;
        private DiscoverAdapter adapter;

        private Plates.Plate item;

        ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            int themeColor = ServerConfig.getThemeColor(context);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            magicIndicator = itemView.findViewById(R.id.magic_indicator);
            navigator = new DotNavigator(context);
            navigator.setCircleColor(themeColor);
            magicIndicator.setNavigator(navigator);

            // Two rows by four columns make eight cells per page, which matches the divisor used
            // in onBindViewHolder.
            PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(2, 4, PagerGridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            PagerGridSnapHelper snapHelper = new PagerGridSnapHelper();
            // Makes swipes settle on whole pages rather than partway through one.
            snapHelper.attachToRecyclerView(recyclerView);

            layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
                @Override
                public void onPageSizeChanged(int pageSize) {
                }

                @Override
                public void onPageSelect(int pageIndex) {
                    // Writing the page to the bound plate is what lets onBindViewHolder restore
                    // the dot later.
                    item.discoverPageIndex =pageIndex;
                    magicIndicator.onPageSelected(pageIndex);
                }
            });

            adapter = new DiscoverAdapter();
            recyclerView.setAdapter(adapter);
        }
    }
}
