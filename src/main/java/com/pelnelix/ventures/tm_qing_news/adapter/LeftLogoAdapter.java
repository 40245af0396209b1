/*
 * Shows Information images as tappable tiles, each about a quarter of the window wide. Images load
 * through Glide, and a tap opens the item through NavigateUtils. addList replaces the data and
 * redraws it. Binding stores each item on its holder so the click listener can read it.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class LeftLogoAdapter extends RecyclerView.Adapter<LeftLogoAdapter.LeftViewHolder> {

    private List<Information> serviceList=new ArrayList<>();

    @Override
    public LeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeftViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tm_qing_news_left_logo_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(LeftViewHolder holder, int position) {
        Information information=serviceList.get(position);
        holder.item=information;
        Glide.with(holder.itemView.getContext()).load(information.informationImg).into(holder.image_logo);
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    /**
     * The list is cleared before the copy, so the new entries replace the old ones instead of
     * being appended.
     */
    public void addList(List<Information> informationList){
        serviceList.clear();
        serviceList.addAll(informationList);
        notifyDataSetChanged();
    }

    class LeftViewHolder extends RecyclerView.ViewHolder{

        private ImageView image_logo;
        private Information item;

        private ConstraintLayout constranLayout;

        public LeftViewHolder(View itemView) {
            super(itemView);
            image_logo=itemView.findViewById(R.id.image_logo);
            constranLayout = itemView.findViewById(R.id.constranLayout);
            int windowWidth= UIUtils.getWindowWidth(itemView.getContext());
            // itemView already has layout params because the layout was inflated against the
            // parent. That same params object is changed below and then set on the constranLayout
            // view.
            ViewGroup.LayoutParams layoutParams=itemView.getLayoutParams();
            // The width is the window width less UIUtils.dip2px for 4.0F, divided by 4 with
            // integer division. For a 1080 px window and a returned value of 12, each tile is
            // (1080 - 12) / 4 = 267 px.
            layoutParams.width=(windowWidth-UIUtils.dip2px(itemView.getContext(),4.0F))/4;
            constranLayout.setLayoutParams(layoutParams);
            itemView.setOnClickListener(view -> {
                NavigateUtils.navigate(itemView.getContext(),item);
            });
        }
    }
}
