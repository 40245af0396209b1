/*
 * Shows a plate as an auto-playing, looping pager with a larger title text beneath it and a
 * rectangle-segment indicator. The title follows the selected page. The constructor does the
 * one-time setup: pager height, font, theme-coloured line, BannerAdapter with ad tags enabled,
 * RectangleNavigator, and the page listener. onBindViewHolder refreshes everything only when the
 * adapter reports a changed list. In that case it also stores the plate in holder.item, which the
 * page listener reads to pick each title.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravanex.android.banner.Banner;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BannerAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.FontUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.navigator.RectangleNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

//banner标题在banner下方，是更大的标题样式
public class BannerOutBigTitleBinder extends ItemViewBinder<Plates.Plate, BannerOutBigTitleBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View root = inflater.inflate(R.layout.tm_qing_news_banner_out_big_title, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        // When the list is unchanged, nothing below runs, so holder.item keeps the plate from the
        // earlier update.
        if (holder.adapter.needUpdate(item.serviceLists)) {
            // Stored before the data swap so that onPageSelected indexes the same list the adapter
            // now shows.
            holder.item = item;
            holder.adapter.setData(item.serviceLists);
            holder.adapter.notifyDataSetChanged();
            holder.mBanner.autoPlay();
            // A null list counts as zero items, and zero or one item hides the indicator while
            // keeping its space.
            int length = item.serviceLists != null ? item.serviceLists.size() : 0;
            if (length > 1) {
                holder.navigator.setVisibility(View.VISIBLE);
            } else {
                holder.navigator.setVisibility(View.INVISIBLE);
            }
            holder.navigator.setCircleCount(length);
            holder.navigator.notifyDataSetChanged();
            if (length > 0) {
                // The first title always uses informationTitle, even for an ad entry.
                // onPageSelected switches ad pages to the advert name.
                holder.mTvBannerTitle.setText(item.serviceLists.get(0).informationTitle);
            }
            // The text colour is reapplied on each data refresh.
            CommonUtils.setItemTextColor(holder.mTvBannerTitle);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private Banner mBanner;
        private MagicIndicator magicIndicator;
        private TextView mTvBannerTitle;
        private BannerAdapter adapter;
        private RectangleNavigator navigator;
        private Plates.Plate item;
        private View viewLine;

        public ViewHolder(View itemView) {
            super(itemView);

            mBanner = itemView.findViewById(R.id.banner_out_title);
            magicIndicator = itemView.findViewById(R.id.banner_indicator);
            mTvBannerTitle = itemView.findViewById(R.id.banner_title);
            viewLine = itemView.findViewById(R.id.view_line);

            CommonUtils.setTextSpance(mTvBannerTitle);
            // 设置高度
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams params = mBanner.getLayoutParams();
            // The pager height follows a 1.77 ratio: a 1080 px window gives 610 px.
            params.height = (int) (windowWidth / 1.77);
            mBanner.setLayoutParams(params);

            // Without a custom banner-title font, the layout's own typeface stays in place.
            Typeface itemNameTypeface = FontUtils.getBannerOutTitleFont(itemView.getContext());
            if (itemNameTypeface != null) {
                mTvBannerTitle.setTypeface(itemNameTypeface);
            }

            viewLine.setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));

            mBanner.setCyclicEnable(true);   //开启循环滚动
            mBanner.setAutoInterval(5000);   //自动轮播时间间隔
            // A scroll duration factor of 0 here, against 5 or 8.0 in the other banner styles.
            mBanner.setScrollDurationFactor(0);  //页码切换过程的时间长度
            adapter = new BannerAdapter(itemView.getContext(), 1, false);
            adapter.enableAdTag(true);
            mBanner.setAdapter(adapter);
            navigator = new RectangleNavigator(itemView.getContext());
            navigator.setDotGravity(Gravity.LEFT);
            // The selected segment is white, with 20 dp between segments.
            navigator.setSelectColor(Color.WHITE);
            navigator.setSpacing(UIUtils.dip2px(itemView.getContext(), 20));
            magicIndicator.setNavigator(navigator);
            //滑动事件
            mBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Unlike the other banner styles, scroll offsets are forwarded, so the
                    // indicator follows a drag.
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    magicIndicator.onPageSelected(position);
                    // The page index is used directly as the serviceLists index. Ad pages with adverts
                    // show the name of their first advert, and other pages show the information title.
                    if (item.serviceLists.get(position).isAdv == 1 && item.serviceLists.get(position).advertisResps != null) {
                        Information information = item.serviceLists.get(position);
                        AdvertisResp advertisResp = information.advertisResps.get(0);
                        mTvBannerTitle.setText(advertisResp.getName());
                    } else {
                        mTvBannerTitle.setText(item.serviceLists.get(position).informationTitle);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    magicIndicator.onPageScrollStateChanged(state);
                }
            });

        }
    }
}
