/*
 * Displays a Plate's serviceLists as a cycling, auto-playing banner whose height is four thirds of
 * the window width, with a rectangle-style page indicator. The holder builds the banner, adapter
 * and navigator once and forwards page-change events from the banner to the MagicIndicator. A bind
 * pushes new data only when BannerAdapter.needUpdate reports a change. It then restarts auto-play
 * and sets the indicator to the item count.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravanex.android.banner.Banner;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BannerAdapter;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.navigator.RectangleNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class Banner3Bi4ViewBinder extends ItemViewBinder<Plates.Plate, Banner3Bi4ViewBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_banner_3_4_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Plates.Plate plate) {
        // The holder's own parts are passed in explicitly; bindData uses these parameters, which
        // here are the same objects as the holder's fields.
        viewHolder.bindData(plate,viewHolder.adapter,viewHolder.banner,viewHolder.navigator);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private BannerAdapter adapter;
        private RectangleNavigator navigator;

        public ViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            MagicIndicator magicIndicator = itemView.findViewById(R.id.magic_indicator);
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // Dividing by 0.75 gives a 3:4 width-to-height box; a 1080 px wide window gives a
            // height of 1440 px.
            layoutParams.height = (int) (windowWidth / 0.75);
            banner.setLayoutParams(layoutParams);
            banner.setCyclicEnable(true);
            banner.setAutoInterval(5000);
            banner.setScrollDurationFactor(5);
            adapter = new BannerAdapter(itemView.getContext(), 4);
            banner.setAdapter(adapter);
            navigator = new RectangleNavigator(itemView.getContext());
            navigator.setDotGravity(2);
            navigator.setSelectColor(Color.WHITE);
            navigator.setSpacing(UIUtils.dip2px(itemView.getContext(), 20));
            magicIndicator.setNavigator(navigator);
            // onPageScrolled is left empty, so the indicator follows only selection and
            // scroll-state changes, not the finger's movement.
            banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    magicIndicator.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    magicIndicator.onPageScrollStateChanged(state);
                }
            });
        }

        void bindData(Plates.Plate plate, BannerAdapter adapter, Banner banner, RectangleNavigator navigator) {
            if (adapter.needUpdate(plate.serviceLists)) {
                adapter.setData(plate.serviceLists);
                adapter.notifyDataSetChanged();
                banner.autoPlay();
                // A null list counts as zero items, so the indicator is hidden with no dots
                // instead of size() being called on null.
                int count = 0;
                if (plate.serviceLists != null) {
                    count = plate.serviceLists.size();
                }
                // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not
                // shift between one-item and multi-item banners.
                if (count > 1){
                    navigator.setVisibility(View.VISIBLE);
                }else {
                    navigator.setVisibility(View.INVISIBLE);
                }
                navigator.setCircleCount(count);
                navigator.notifyDataSetChanged();
            }

        }
    }

}
