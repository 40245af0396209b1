/*
 * Shows a plate's service list as a sideways-paging grid of two rows by five columns, with a dot
 * indicator underneath. onCreateViewHolder inflates the style-two layout. The ViewHolder
 * constructor sets up the grid, snap helper, adapter and indicator once per holder.
 * onBindViewHolder hands the plate's list to the adapter and sizes the dots. The page listener
 * writes the current page back into the plate, so a later bind can restore the dot.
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

public class DiscoverFiveViewBinder extends ItemViewBinder<Plates.Plate, DiscoverFiveViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected DiscoverFiveViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View root = inflater.inflate(R.layout.tm_qing_news_discover_style_two_layout, viewGroup, false);
        return new DiscoverFiveViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiscoverFiveViewBinder.ViewHolder viewHolder, @NonNull Plates.Plate plate) {
        // Stored first because the page listener writes the selected page into whichever plate
        // this holder last bound.
        viewHolder.item = plate;
        // A null list skips the whole update, so the adapter data and indicator visibility stay as
        // an earlier bind left them.
        if (plate.serviceLists != null) {
            viewHolder.adapter.setDatas(plate.serviceLists);
            int size = plate.serviceLists == null ? 0 : plate.serviceLists.size();
            // The page count is the list size divided by 10 cells per page, rounded up. For
            // example, 23 services give (23 + 9) / 10 = 3 pages, 10 give 19 / 10 = 1, and an empty
            // list gives 9 / 10 = 0.
            size += 9;
            int count = size / 10;
            // Dots show only with two or more pages. One page or none hides the indicator.
            if (count > 1) {
                viewHolder.navigator.setCircleCount(count);
                // Moves the dot to the page last recorded on this plate by the listener.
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

            // Two rows by five columns make ten cells a page, which is where the 9 and 10 in
            // onBindViewHolder come from.
            PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(2, 5, PagerGridLayoutManager.HORIZONTAL);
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
                    // Saving the index on the plate lets onBindViewHolder restore the dot. item is
                    // the plate from the latest bind.
                    item.discoverPageIndex = pageIndex;
                    magicIndicator.onPageSelected(pageIndex);
                }
            });

            adapter = new DiscoverAdapter();
            recyclerView.setAdapter(adapter);
        }
    }
}
