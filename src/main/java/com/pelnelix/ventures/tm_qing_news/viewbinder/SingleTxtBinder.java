/*
 * Shows a plate as a one-line row: the plate's head icon, a scrolling marquee carrying the title
 * of the plate's first entry, and a "more" icon. onBindViewHolder stores the plate on the holder,
 * and the click listeners set up once in the holder's constructor read that field, so they act on
 * the most recently bound plate. The more icon opens TMNewsListMoreActivity with the plate's name,
 * id and template style; tapping the title navigates to the first entry.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.widget.TmMarqueeView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 只有头部标题的item
 */
public class SingleTxtBinder extends ItemViewBinder<Plates.Plate, SingleTxtBinder.SingleViewHolder> {

    @NonNull
    @Override
    protected SingleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_tm_qing_news_single_txt_layout, parent, false);
        return new SingleViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SingleViewHolder holder, @NonNull Plates.Plate plate) {
        // Must be set before any click can fire, because the listeners have no other way to reach
        // the bound plate.
        holder.plate = plate;
        // The marquee is restarted only when there is a first entry. With an empty list it is
        // stopped and cleared, so a recycled holder drops the previous plate's title.
        if (plate.serviceLists != null && !plate.serviceLists.isEmpty()) {
            // Scrolling is stopped before the new text is set; the marquee is then initialized
            // with the WindowManager and restarted with that text.
            holder.tvTitle.stopScroll();
            holder.tvTitle.setText(plate.serviceLists.get(0).informationTitle);
            WindowManager mWm = (WindowManager) holder.itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
            holder.tvTitle.init(mWm);
            holder.tvTitle.startScroll();
        } else {
            holder.tvTitle.stopScroll();
            holder.tvTitle.setText(null);
        }
        // The head icon loads on every bind, whether or not the list is empty.
        Glide.with(holder.itemView).load(plate.headIcon).into(holder.imageStyle);

    }

    class SingleViewHolder extends RecyclerView.ViewHolder {

        private TmMarqueeView tvTitle;
        private ImageView imageStyle;
        private Plates.Plate plate;

        public SingleViewHolder(@NonNull View itemView) {
            super(itemView);
            imageStyle = itemView.findViewById(R.id.image_style);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ImageView moreTab = itemView.findViewById(R.id.image_more);

            CommonUtils.setTextSpance(tvTitle);
            moreTab.setOnClickListener(v -> {
                // A holder that has not been bound yet has a null plate, so taps on the more icon
                // before the first bind do nothing.
                if (plate != null) {
                    Intent intent = new Intent(itemView.getContext(), TMNewsListMoreActivity.class);
                    intent.putExtra("title", plate.plateName);
                    intent.putExtra("plate_id", plate.plateId);
                    intent.putExtra("plate_style", plate.templateConf.style);
                    itemView.getContext().startActivity(intent);
                }
            });

            tvTitle.setOnClickListener(v -> {
                // Only the first entry is navigated to; with a null or empty list the tap does
                // nothing.
                if (plate.serviceLists != null && plate.serviceLists.size() > 0) {
                    NavigateUtils.navigate(itemView.getContext(), plate.serviceLists.get(0));
                }
            });
        }
    }
}
