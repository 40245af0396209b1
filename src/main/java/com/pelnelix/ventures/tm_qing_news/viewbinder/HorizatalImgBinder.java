/*
 * Renders a plate as an auto-scrolling horizontal strip of Information images. The holder creates
 * an AutoPollRecyclerView with a horizontal layout, a spacing decoration and a HorizantalAdapter
 * that starts on the holder's own empty list. onBindViewHolder swaps in the plate's list, passes
 * the plate's extendStyle settings (aspect ratio, items per screen, jump mode) to the adapter, and
 * only then calls addList.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.HorizantalAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.AutoPollRecyclerView;
import com.pelnelix.ventures.tm_qing_news.widget.LinearSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 横向滚动图片
 */
public class HorizatalImgBinder extends ItemViewBinder<Plates.Plate, HorizatalImgBinder.HorizaltalViewHolder> {


    @NonNull
    @Override
    protected HorizaltalViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HorizaltalViewHolder(inflater.inflate(R.layout.tm_qing_news_horizantal_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HorizaltalViewHolder holder, @NonNull Plates.Plate plate) {
        // 判断是否有之前的元素
        if (holder.informations.size() <= 0 || holder.informations != plate.serviceLists) {
            // Reached only when the holder is empty or bound to another plate's list. Then the
            // holder keeps a reference to the plate's own list, so a rebind of the same plate is
            // skipped. serviceLists must not be null.
            holder.informations = plate.serviceLists;
            // Without extendStyle the adapter keeps the ratio, count and jump mode it already had,
            // which can come from an earlier plate because holders are reused.
            if (plate.extendStyle != null) {
                if (!TextUtils.isEmpty(plate.extendStyle.widthHeight)) {
                    // widthHeight arrives as a string and is parsed here, e.g. "1.5" gives 1.5; an
                    // empty value is skipped and a non-numeric one throws NumberFormatException.
                    holder.horizantalAdapter.setWidthHeight(Double.parseDouble(plate.extendStyle.widthHeight));
                }
                holder.horizantalAdapter.setNumInScreen(plate.extendStyle.numInScreen);
                holder.horizantalAdapter.setJumpMode(plate.extendStyle.isVideoDetail);
            }
            // When the plate's list is empty, size() <= 0 stays true, so this block runs again on
            // every bind of that plate.
            holder.horizantalAdapter.addList(holder.informations);
        }
    }

    static class HorizaltalViewHolder extends RecyclerView.ViewHolder {

        /**
         * Starts as an empty list so the adapter gets a non-null list at creation and the first
         * bind always passes the size check.
         */
        private List<Information> informations = new ArrayList<>();
        private AutoPollRecyclerView recycler;
        private HorizantalAdapter horizantalAdapter;
        HorizaltalViewHolder(@NonNull View itemView) {
            super(itemView);
            recycler = itemView.findViewById(R.id.auto_recycler);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recycler.setLayoutManager(linearLayoutManager);
            LinearSpaceItemDecoration linearSpaceItemDecoration = new LinearSpaceItemDecoration(itemView.getContext(), 0, 10);
            // Keeps at most one spacing decoration on the strip.
            if (recycler.getItemDecorationCount() == 0) {
                recycler.addItemDecoration(linearSpaceItemDecoration);
            }
            horizantalAdapter = new HorizantalAdapter(informations, itemView.getContext());
            recycler.setAdapter(horizantalAdapter);
        }
    }
}
