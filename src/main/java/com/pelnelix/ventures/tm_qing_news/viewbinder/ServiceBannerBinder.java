/*
 * Renders a plate as an auto-cycling banner with a page indicator beneath it. The view holder
 * builds and sizes the banner, its BannerAdapter and a RectangleNavigator once, and links them
 * through a page-change listener so the indicator follows the selected page. On each bind, the
 * plate's serviceLists goes to the adapter only when the adapter reports it needs an update;
 * autoplay then restarts and the indicator's dot count is reset to match.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.Gravity;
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

public class ServiceBannerBinder extends ItemViewBinder<Plates.Plate, ServiceBannerBinder.ServiceViewHolder> {

    @NonNull
    @Override
    protected ServiceViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.tm_qing_news_service_banner_layout, viewGroup, false);
        return new ServiceViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ServiceViewHolder holder, @NonNull Plates.Plate plate) {
        // The holder's own widgets are passed in, so bindData works on the same adapter, banner
        // and navigator that the constructor wired together.
        holder.bindData(plate, holder.adapter, holder.banner, holder.navigator);
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {

        private BannerAdapter adapter;
        private Banner banner;
        private RectangleNavigator navigator;

        public ServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner_vp);

            final MagicIndicator magicIndicator = itemView.findViewById(R.id.banner_indicator);
            //设置高度
            int mScreenWidth = UIUtils.getWindowWidth(itemView.getContext())- UIUtils.dip2px(itemView.getContext(),20);
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            layoutParams.height = mScreenWidth/4;
            banner.setLayoutParams(layoutParams);
            // Cycling, a 5000ms auto interval and a 5.0 scroll-duration factor are set before the
            // adapter is attached.
            banner.setCyclicEnable(true);
            banner.setAutoInterval(5000);
            banner.setScrollDurationFactor(5.0);
            adapter = new BannerAdapter(itemView.getContext(), 4);
            banner.setAdapter(adapter);

            navigator = new RectangleNavigator(itemView.getContext());
            navigator.setDotGravity(Gravity.LEFT);
            navigator.setSelectColor(0xFFFFFFFF);
            navigator.setSpacing(UIUtils.dip2px(itemView.getContext(), 20));
            magicIndicator.setNavigator(navigator);

            // Only selection and scroll-state changes reach the indicator; onPageScrolled is
            // empty, so the dots change per page rather than following a drag.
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

        void bindData(Plates.Plate plate, BannerAdapter adapter, final Banner banner, RectangleNavigator navigator) {
            // Skipping unchanged data keeps a rebind from resetting the adapter and restarting
            // autoplay.
            if (adapter.needUpdate(plate.serviceLists)) {
                adapter.setData(plate.serviceLists);
                adapter.notifyDataSetChanged();
                banner.autoPlay();
                // A null list counts as zero dots. The indicator is shown only with two or more
                // entries; with one entry it is invisible, while its count is still set to 1.
                int circleCount = plate.serviceLists != null ? plate.serviceLists.size() : 0;
                if (circleCount > 1) {
                    navigator.setVisibility(View.VISIBLE);
                } else {
                    navigator.setVisibility(View.INVISIBLE);
                }
                navigator.setCircleCount(circleCount);
                navigator.notifyDataSetChanged();
            }
        }
    }
}
