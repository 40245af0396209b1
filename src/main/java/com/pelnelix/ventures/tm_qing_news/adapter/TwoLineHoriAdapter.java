/*
 * Shows Information items as tiles with a cover image and a title, each tile sized to a third of
 * the screen width less a margin. addList replaces the data and redraws. Binding stores the item
 * on the holder, so the click listener, set once in the constructor, navigates with the current
 * item. Images load through plain Glide with no placeholder or error image.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class TwoLineHoriAdapter extends RecyclerView.Adapter<TwoLineHoriAdapter.HorizantalTwoLineViewHolder> {

    private List<Information> serviceList = new ArrayList<>();

    @Override
    public HorizantalTwoLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HorizantalTwoLineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tm_qing_news_two_line_horizatal, parent, false));
    }

    @Override
    public void onBindViewHolder(HorizantalTwoLineViewHolder holder, int position) {
        Information information = serviceList.get(position);
        // Stored for the click listener, which has no position of its own.
        holder.item = information;
        Glide.with(holder.itemView.getContext())
                .load(information.informationImg).into(holder.imageCover);
        holder.tvTitle.setText(information.informationTitle);
        CommonUtils.setItemTextColor(holder.tvTitle);
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    class HorizantalTwoLineViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private ImageView imageCover;
        private TextView tvTitle;
        private LinearLayout linearTwoLine;

        public HorizantalTwoLineViewHolder(View itemView) {
            super(itemView);

            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            linearTwoLine = itemView.findViewById(R.id.linear_two_line);
            CommonUtils.setTextSpance(tvTitle);
            //手动控制每项的宽度，跟随屏幕
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());
            int width = windowWidth - UIUtils.dip2px(itemView.getContext(), 70);
            // params is the item view's own LayoutParams object. Setting its width therefore
            // resizes the item itself too, and the same object is then handed to linearTwoLine.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // For example, a 1080 px window with dip2px returning 210 gives (1080 - 210) / 3 = 290
            // px per tile.
            params.width = width / 3;
            linearTwoLine.setLayoutParams(params);

            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), item);

            });
        }


    }

    /**
     * Clears the adapter's list and then copies the caller's items into it, so the adapter keeps
     * its own list. notifyDataSetChanged redraws every row.
     */
    public void addList(List<Information> informationList) {
        serviceList.clear();
        serviceList.addAll(informationList);
        notifyDataSetChanged();
    }


}
