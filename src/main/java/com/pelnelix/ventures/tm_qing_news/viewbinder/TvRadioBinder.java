/*
 * Binds a broadcast plate: a background image from the plate's icon and up to two clickable slots,
 * each showing the title and image of one entry from serviceLists. The holder keeps the list it
 * was last bound to. onBindViewHolder compares against that list by reference to skip redundant
 * work. The slot click listeners, set once in the constructor, read that same field at click time
 * to pick entry 0 or 1 for NavigateUtils.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 广播电视
 */
public class TvRadioBinder extends ItemViewBinder<Plates.Plate, TvRadioBinder.TvRadioViewHolder> {
    @Override
    protected TvRadioViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TvRadioViewHolder(inflater.inflate(R.layout.item_tm_qing_news_tv_radio, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TvRadioViewHolder holder, @NonNull Plates.Plate item) {

        // Rebinds only when the holder has no list yet or is bound to another plate's list. A
        // rebind of the same plate leaves titles, images and click targets as they are.
        if (holder.informations.size() == 0||holder.informations!=item.serviceLists){
            // Both the reference check on the next bind and the click listeners rely on this
            // stored reference. The comparison is by identity, so an equal but distinct list from
            // another plate still triggers a rebind.
            holder.informations = item.serviceLists;
            Glide.with(holder.itemView.getContext()).load(item.icon).into(holder.tvRadioBacground);
            // Only the first two entries are ever shown. One entry hides the second slot, two or
            // more fill both slots, and an empty list hides both.
            holder.linear1.setVisibility(item.serviceLists.isEmpty() ? View.GONE : View.VISIBLE);
            if (item.serviceLists.size()==1){
                holder.tvIcon1.setText(item.serviceLists.get(0).informationTitle);
                Glide.with(holder.itemView.getContext()).load(item.serviceLists.get(0).informationImg).into(holder.imageIcon1);
                holder.linear2.setVisibility(View.GONE);
            }else if (item.serviceLists.size()>1) {
                holder.tvIcon1.setText(item.serviceLists.get(0).informationTitle);
                holder.tvIcon2.setText(item.serviceLists.get(1).informationTitle);
                Glide.with(holder.itemView.getContext()).load(item.serviceLists.get(0).informationImg).into(holder.imageIcon1);
                Glide.with(holder.itemView.getContext()).load(item.serviceLists.get(1).informationImg).into(holder.imageIcon2);
                holder.linear2.setVisibility(View.VISIBLE);
            }else {
                holder.linear2.setVisibility(View.GONE);
            }
        }
    }
     class TvRadioViewHolder extends RecyclerView.ViewHolder{

        /**
         * Starts empty so the first bind of a fresh holder always passes the rebind check.
         */
        private List<Information> informations = new ArrayList<>();

        private ImageView tvRadioBacground;
        private TextView tvIcon1;
        private TextView tvIcon2;
        private LinearLayout linear1;
        private LinearLayout linear2;
        private ImageView imageIcon1;
        private ImageView imageIcon2;
        public TvRadioViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRadioBacground = itemView.findViewById(R.id.tv_radio_bacground);
            tvIcon1 = itemView.findViewById(R.id.tv_icon1);
            tvIcon2 = itemView.findViewById(R.id.tv_icon2);
            linear1 = itemView.findViewById(R.id.linear1);
            linear2 = itemView.findViewById(R.id.linear2);
            imageIcon1 = itemView.findViewById(R.id.image_icon1);
            imageIcon2 = itemView.findViewById(R.id.image_icon2);
            // The first slot is visible only when the bound list has at least one entry, and the
            // second only when it has two or more, so each listener indexes within the list stored
            // by that bind. The lambdas read the field rather than a captured copy, so they follow
            // later rebinds.
            linear1.setOnClickListener((view)->{
                NavigateUtils.navigate(itemView.getContext(),informations.get(0));
            });
            linear2.setOnClickListener((view)->{
                NavigateUtils.navigate(itemView.getContext(),informations.get(1));
            });
        }
    }
}
