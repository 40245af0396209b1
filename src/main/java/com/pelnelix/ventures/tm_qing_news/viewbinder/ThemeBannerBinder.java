/*
 * Displays a plate as an auto-cycling carousel in which the centered page is full height and its
 * neighbors show at the sides, shrunk vertically. The holder configures the banner and a
 * BannerLiveAdapter once; on bind, the data is replaced and autoplay restarted only when the
 * adapter reports that the list changed.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravanex.android.banner.Banner;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BannerLiveAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 轮播图模板
 */
public class ThemeBannerBinder extends ItemViewBinder<Plates.Plate, ThemeBannerBinder.ThemeBannerViewHolder> {

    @NonNull
    @Override
    protected ThemeBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_tm_qing_news_theme_banner, parent, false);
        return new ThemeBannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ThemeBannerViewHolder holder, @NonNull Plates.Plate plate) {
        // Unchanged data skips the reset, so rebinding does not restart the carousel.
        if (holder.adapter.needUpdate(plate.serviceLists)) {
            holder.adapter.setData(plate.serviceLists);
            holder.adapter.notifyDataSetChanged();
            holder.banner.autoPlay();
        }
    }

    class ThemeBannerViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private BannerLiveAdapter adapter;

        public ThemeBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner_vp);
            banner.setCyclicEnable(true);
            banner.setAutoInterval(5000);
            banner.setScrollDurationFactor(5.0);
            // Up to 10 pages on each side are kept alive, so the scaled neighbors stay laid out
            // while cycling.
            banner.setOffscreenPageLimit(10);
            // With clipping off and 86dp of padding on both sides, the current page is centered
            // and its neighbors draw into the padding, 8dp apart.
            banner.setClipToPadding(false);
            banner.setPadding(CommonUtils.dip2px(itemView.getContext(), 86), 0, CommonUtils.dip2px(itemView.getContext(), 86), 0);
            banner.setPageMargin(CommonUtils.dip2px(itemView.getContext(), 8));
            banner.setPageTransformer(true, new ScalePageTransformer());
            adapter = new BannerLiveAdapter(itemView.getContext(), 2);
            // Titles are hidden on the carousel pages.
            adapter.setShowTitle(false);
            banner.setAdapter(adapter);
        }
    }

    public class ScalePageTransformer implements ViewPager.PageTransformer {

        public static final float MAX_SCALE = 1f;
        public static final float MIN_SCALE = 0.8f;

        @Override
        public void transformPage(View page, float position) {
            // Clamping to [-1, 1] gives every page one width or more away the minimum scale.
            if (position < -1) {    // [-Infinity,-1)
                position = -1;
            } else if (position > 1) { // (1,+Infinity]
                position = 1;
            }

            // tempScale is 1 at the center and falls to 0 one page away; the scale is 0.8 plus 0.2
            // times it. For example, position 0.25 gives 0.95, which is kept, and position 0.75
            // gives 0.85, which is below 0.9 and snaps to 0.8.
            float tempScale = position < 0 ? 1 + position : 1 - position;

            float slope = (MAX_SCALE - MIN_SCALE) / 1;
            float scaleValue = MIN_SCALE + tempScale * slope;
            // Only Y is scaled, so side pages keep their full width and become shorter.
            page.setScaleY(scaleValue < 0.9 ? MIN_SCALE : scaleValue);
        }
    }
}
