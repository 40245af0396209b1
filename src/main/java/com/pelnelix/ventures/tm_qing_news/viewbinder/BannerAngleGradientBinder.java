/*
 * Displays a Plate's serviceLists as a cycling banner whose height follows the plate's
 * bannerProportion, with dots in the theme colour. Beyond paging, the holder at layout position 0
 * reports theme colours to the BannerSelectListener given to the constructor. On bind it reports
 * the first page's colour. During a swipe it reports the colours of the two pages being crossed
 * plus the scroll fraction, so the receiver can blend between them. The list, position and last
 * scroll offset live on the holder, and each bind refreshes the first two before bindData runs.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.ChangeColorBannerAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.BannerSelectListener;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.navigator.DotNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.ChangeColorBanner;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BannerAngleGradientBinder extends ItemViewBinder<Plates.Plate, BannerAngleGradientBinder.ViewHolder> {
    /**
     * May be null; each callback checks it before use.
     */
    private BannerSelectListener selectListener;

    public BannerAngleGradientBinder(BannerSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.tm_qing_news_change_color_banner_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate info) {
        // Both fields are set before bindData, so its first-banner colour report sees the new list
        // and position.
        holder.informations = info.serviceLists;
        holder.itemIndex = holder.getLayoutPosition();
        // Width-to-height ratio used when bannerProportion is empty or does not split into exactly
        // two parts on ':'.
        double ratio = 1.77;
        if (!TextUtils.isEmpty(info.bannerProportion)) {
            String[] proportions = info.bannerProportion.split(":");
            if (proportions.length == 2) {
                // For "16:9" the ratio is about 1.78, so a 1080 px wide window gives a height of
                // (int) 607.5 = 607 px. A non-numeric part makes parseDouble throw
                // NumberFormatException, and a zero second part gives an infinite ratio and a
                // height of 0.
                ratio = Double.parseDouble(proportions[0]) / Double.parseDouble(proportions[1]);
            }
        }
        int windowWidth = UIUtils.getWindowWidth(holder.itemView.getContext());
        ViewGroup.LayoutParams layoutParams = holder.banner.getLayoutParams();
        layoutParams.height = (int) (windowWidth / ratio);
        holder.banner.setLayoutParams(layoutParams);
        holder.bindData(info, holder.adapter, holder.banner, holder.navigator);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ChangeColorBanner banner;
        private ChangeColorBannerAdapter adapter;
        private DotNavigator navigator;
        private List<Information> informations;
        /**
         * Stays -1 until the first bind; only the value 0 enables colour reporting.
         */
        private int itemIndex = -1;
        /**
         * Starts at -1, so the first scroll event with a non-negative offset counts as moving
         * forward.
         */
        private int lastOffsetPixels = -1;

        public ViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner_vp);
            MagicIndicator magicIndicator = itemView.findViewById(R.id.banner_indicator);
            banner.setCyclicEnable(true);
            banner.setAutoInterval(5000);
            banner.setScrollDurationFactor(5);
            adapter = new ChangeColorBannerAdapter(itemView.getContext(), 3);
            banner.setAdapter(adapter);
            navigator = new DotNavigator(itemView.getContext());
            navigator.setDotGravity(2);
            navigator.setCircleColor(ServerConfig.getThemeColor(itemView.getContext()));
            navigator.setCircleSpacing(UIUtils.dip2px(itemView.getContext(), 9));
            magicIndicator.setNavigator(navigator);
            banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Only the first banner on the page blends its theme colours into the listener
                    if (selectListener != null && itemIndex == 0) {
                        // A zero offset means the pager is at rest on a page, so only that page's
                        // colour is reported, with null as the second colour.
                        if (positionOffset != 0) {
                            if (!informations.isEmpty() && informations.size() > position) {
                                // A growing offset since the last event is taken as moving towards
                                // the next page. next wraps to 0 past the last item, so with three
                                // items page 2 blends into page 0.
                                if (lastOffsetPixels < positionOffsetPixels) {
                                    int next = position + 1;
                                    next = next < informations.size() ? next : 0;
                                    position = position < 0 ? informations.size() - 1 : position;
                                    selectListener.onSelected(informations.get(position).themeColor,
                                            informations.get(next).themeColor, positionOffset);
                                } else {
                                    int next = position + 1;
                                    // The same blend when the offset shrinks: a next equal to the
                                    // size wraps to 0, and a next beyond the size falls back to
                                    // position itself.
                                    next = next > informations.size() ? position : next == informations.size() ? 0 : next;
                                    position = position < 0 ? informations.size() - 1 : position;
                                    selectListener.onSelected(informations.get(position).themeColor,
                                            informations.get(next).themeColor, positionOffset);
                                }
                            }
                        } else {
                            selectListener.onSelected(informations.get(position).themeColor,
                                    null, positionOffset);
                        }
                    }
                    // Recorded after every event, including on holders that do not report, so the
                    // direction test compares consecutive callbacks.
                    lastOffsetPixels = positionOffsetPixels;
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

        void bindData(Plates.Plate plate, ChangeColorBannerAdapter adapter, ChangeColorBanner banner, DotNavigator navigator) {
            // The colour report below runs only when the adapter accepts new data, so rebinding an
            // unchanged list does not reset the listener's colour.
            if (adapter.needUpdate(plate.serviceLists)) {
                adapter.setData(plate.serviceLists);
                adapter.notifyDataSetChanged();
                banner.autoPlay();
                if (selectListener != null && itemIndex == 0) {
                    if (informations != null && !informations.isEmpty()) {
                        // Reports the first page's colour with no second colour and zero offset,
                        // the same at-rest form the scroll callback uses.
                        selectListener.onSelected(informations.get(0).themeColor,
                                null, 0);
                    }
                }
                int count = 0;
                if (plate.serviceLists != null) {
                    count = plate.serviceLists.size();
                }
                // With one item or none the dots are hidden but keep their space.
                if (count > 1) {
                    navigator.setVisibility(View.VISIBLE);
                } else {
                    navigator.setVisibility(View.INVISIBLE);
                }
                navigator.setSelectRoundRect(plate.bannerStyle == 2);
                navigator.setCircleCount(count);
                navigator.notifyDataSetChanged();
            }

        }
    }
}
