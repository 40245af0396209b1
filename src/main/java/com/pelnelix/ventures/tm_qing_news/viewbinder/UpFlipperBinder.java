/*
 * Shows a plate's serviceLists in an AdViewFlipper2 that cycles through the entries. Each bind
 * reports every entry's informationId to Track.showItem, hands the list to the flipper and decides
 * whether it should cycle. A click on the flipper navigates to the entry the flipper reports.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.AdViewFlipper2;

import me.drakeet.multitype.ItemViewBinder;

public class UpFlipperBinder extends ItemViewBinder<Plates.Plate, UpFlipperBinder.FlipperViewHolder> {
    @Override
    protected FlipperViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FlipperViewHolder(inflater.inflate(R.layout.item_tm_qing_news_up_flipper, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FlipperViewHolder holder, @NonNull Plates.Plate item) {
        holder.bind(item);
    }

    static class FlipperViewHolder extends RecyclerView.ViewHolder {

        private AdViewFlipper2 flipper;

        FlipperViewHolder(@NonNull View itemView) {
            super(itemView);
            flipper = itemView.findViewById(R.id.flipper);
            // Set once per holder. The listener uses the Information passed in by the flipper, so
            // it needs no reference to the bound plate.
            flipper.setOnClickListener((i, information) -> {
                NavigateUtils.navigate(itemView.getContext(), information);
            });
        }

        private void bind(Plates.Plate item) {
            for (int i = 0; i < item.serviceLists.size(); i++) {
                Track.showItem(item.serviceLists.get(i).informationId);
            }
            flipper.setDatas(item.serviceLists);
            // Cycling runs only with two or more entries; otherwise it is stopped explicitly. This
            // way a recycled holder that was cycling for an earlier plate stops when rebound to a
            // single-entry plate.
            if (item.serviceLists.size() > 1) {
                flipper.startFlipping();
            } else {
                flipper.stopFlipping();
            }
        }
    }
}
