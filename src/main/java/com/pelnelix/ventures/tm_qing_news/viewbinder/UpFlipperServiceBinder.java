/*
 * Shows a plate's serviceLists in an AdViewFlipper2 banner with rectangle indicators in a
 * MagicIndicator. The holder sizes the banner and sets up the navigator once, and the flipper's
 * scroll callback forwards each position to the indicator. Each bind reports every entry to
 * Track.showItem, loads the list, decides whether the banner cycles, and resets the indicator
 * count and selection.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.navigator.RectangleNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.AdViewFlipper2;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class UpFlipperServiceBinder extends ItemViewBinder<Plates.Plate, UpFlipperServiceBinder.FlipperViewHolder> {
    @Override
    protected FlipperViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FlipperViewHolder(inflater.inflate(R.layout.item_tm_qing_news_up_flipper_serive, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FlipperViewHolder holder, @NonNull Plates.Plate item) {
        holder.bind(item);
    }

    static class FlipperViewHolder extends RecyclerView.ViewHolder {

        private AdViewFlipper2 flipper;

        private MagicIndicator magicIndicator;

        private RectangleNavigator navigator;


        FlipperViewHolder(@NonNull View itemView) {
            super(itemView);
            flipper = itemView.findViewById(R.id.flipper);
            magicIndicator = itemView.findViewById(R.id.magic_indicator);
            // The banner is a quarter as tall as the window width minus 20dp. If the window is
            // 1080px wide and 20dp converts to 60px, the height is 1020 / 4 = 255px.
            int width = UIUtils.getWindowWidth(itemView.getContext()) - UIUtils.dip2px(itemView.getContext(), 20);

            ViewGroup.LayoutParams layoutParams = flipper.getLayoutParams();

            layoutParams.height = width / 4;

            flipper.setLayoutParams(layoutParams);

            navigator = new RectangleNavigator(itemView.getContext());

            navigator.setDotGravity(Gravity.LEFT);

            navigator.setSelectColor(Color.WHITE);

            navigator.setSpacing(UIUtils.dip2px(itemView.getContext(), 20));

            magicIndicator.setNavigator(navigator);

            flipper.setOnClickListener((i, information) -> {
                NavigateUtils.navigate(itemView.getContext(), information);
            });

            // Keeps the highlighted rectangle in step with the flipper's current entry.
            flipper.setmOnScrollListener(position -> {
                magicIndicator.onPageSelected(position);
            });
        }

        private void bind(Plates.Plate item) {
            for (int i = 0; i < item.serviceLists.size(); i++) {
                Track.showItem(item.serviceLists.get(i).informationId);
            }
            flipper.setDatas(item.serviceLists);
            // Cycling needs two or more entries and slide exactly 1, while the indicator below
            // shows for any positive slide. So slide 2 with three entries shows the indicator but
            // leaves the banner still.
            if (item.serviceLists.size() > 1 && item.slide == 1) {
                flipper.startFlipping();
            } else {
                flipper.stopFlipping();
            }
            int listSize = item.serviceLists != null ? item.serviceLists.size() : 0;
            //只有一个的时候不要显示指示器
            if (listSize > 1 && item.slide > 0) {
                magicIndicator.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the indicator's space, so the item height stays
                // the same with or without it.
                magicIndicator.setVisibility(View.INVISIBLE);
            }
            navigator.setCircleCount(listSize);
            // The count is reset from the new list and the first rectangle is selected, so a
            // recycled holder does not keep the previous plate's count or position.
            navigator.onPageSelected(0);
        }
    }
}
