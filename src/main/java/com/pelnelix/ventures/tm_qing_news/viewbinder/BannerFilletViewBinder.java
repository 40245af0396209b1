/*
 * Shows a plate as an auto-playing, looping pager whose height, title display, top line and dot
 * size and placement are driven by the plate's extendStyle and string fields. onBindViewHolder
 * runs on every bind and does four things. It derives the aspect ratio, toggles the
 * title/indicator/divider and top-line views, resizes the pager, and then hands off to the
 * holder's bindData. bindData repopulates the BannerLiveAdapter and reshapes the DotNavigator and
 * its MagicIndicator only when the adapter reports a changed list. The holder is created with one
 * adapter and one navigator that are reused across binds.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravanex.android.banner.Banner;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BannerLiveAdapter;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.navigator.DotNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

//圆角banner
public class BannerFilletViewBinder extends ItemViewBinder<Plates.Plate, BannerFilletViewBinder.FilletBannerViewHolder>{

    @Override
    protected FilletBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View root = inflater.inflate(R.layout.tm_qing_news_banner_fillet_layout, parent, false);
        return new FilletBannerViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FilletBannerViewHolder holder, @NonNull Plates.Plate item) {
        // The ratio stays 1.77 when extendStyle is null, dynamicRate is empty, or the string does
        // not split into exactly two parts.
        double ratio = 1.77;
        if (item.extendStyle != null) {
            if (!TextUtils.isEmpty(item.extendStyle.dynamicRate)) {
                String[] rates = item.extendStyle.dynamicRate.split(":");
                if (rates.length == 2) {
                    // For example, "16:9" gives about 1.778, so a 1080 px window gets a 607 px
                    // tall pager. "3:1" gives 3.0, so the pager is 360 px tall.
                    ratio = Double.parseDouble(rates[0]) / Double.parseDouble(rates[1]);
                }
            }
            // There are three cases. With isTitleShown 0, the adapter shows titles and the dots
            // are visible. With 1, titles and dots are both hidden and the dividing line is shown.
            // Any other value hides adapter titles but keeps the dots and hides the line.
            holder.adapter.setShowTitle(item.extendStyle.isTitleShown == 0);
            if (item.extendStyle.isTitleShown == 1) {
                holder.magicIndicator.setVisibility(View.GONE);
                holder.frameDividingLine.setVisibility(View.VISIBLE);
            } else {
                holder.magicIndicator.setVisibility(View.VISIBLE);
                holder.frameDividingLine.setVisibility(View.GONE);
            }
            // Only the value 1 hides the top line. When extendStyle is null, none of these views
            // are touched, so they keep whatever visibility an earlier bind left on this holder.
            if (item.extendStyle.isRemoveMargintop == 1) {
                holder.viewLineTop.setVisibility(View.GONE);
            } else {
                holder.viewLineTop.setVisibility(View.VISIBLE);
            }
        }
        // 设置高度
        int windowWidth = UIUtils.getWindowWidth(holder.itemView.getContext());
        ViewGroup.LayoutParams layoutParams = holder.banner.getLayoutParams();
        // The height is reapplied on every bind, even when bindData later skips the data update.
        layoutParams.height = (int) (windowWidth / ratio);
        holder.banner.setLayoutParams(layoutParams);

        holder.bindData(item, holder.adapter, holder.banner, holder.navigator);
    }

    class FilletBannerViewHolder extends RecyclerView.ViewHolder {

        private Banner banner;
        private MagicIndicator magicIndicator;
        private FrameLayout frameDividingLine;
        private View viewLineTop;
        private BannerLiveAdapter adapter;
        private DotNavigator navigator;

        public FilletBannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner_vp);
            magicIndicator = itemView.findViewById(R.id.banner_indicator);
            frameDividingLine = itemView.findViewById(R.id.frame_dividing_line);
            viewLineTop = itemView.findViewById(R.id.view_line_top);
            banner.setCyclicEnable(true);   //开启循环滚动
            banner.setAutoInterval(5000);   //自动轮播时间间隔
            banner.setScrollDurationFactor(5);  //页码切换过程的时间长度
            // The page-switch animation uses a factor of 5 here, against 8.0 in the bordered
            // style. The adapter is built with 5.
            adapter = new BannerLiveAdapter(itemView.getContext(), 5);
            banner.setAdapter(adapter);
            navigator = new DotNavigator(itemView.getContext());
            navigator.setDotGravity(Gravity.LEFT);
            navigator.setCircleColor(ServerConfig.getThemeColor(itemView.getContext()));
            navigator.setCircleSpacing(UIUtils.dip2px(itemView.getContext(), 9));
            // Only selection and scroll state reach the indicator, so the dots do not follow a
            // drag in progress.
            magicIndicator.setNavigator(navigator);
            //滑动事件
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

        void bindData(Plates.Plate item, BannerLiveAdapter adapter, Banner banner, DotNavigator navigator) {
            if (adapter.needUpdate(item.serviceLists)) {
                adapter.setData(item.serviceLists);
                adapter.setIcon(item.icon);
                adapter.setPlateName(item.plateName);
                adapter.setIsShowHead(item.isShowHeader);
                adapter.notifyDataSetChanged();
                banner.autoPlay();
                // A null list counts as zero items.
                int length = item.serviceLists != null ? item.serviceLists.size() : 0;
                // Zero or one item hides the dots but keeps their space.
                if (length > 1) {
                    navigator.setVisibility(View.VISIBLE);
                } else {
                    navigator.setVisibility(View.INVISIBLE);
                }

                // bannerSize is read as a dot diameter in dp and halved into a radius. For
                // example, "8" on a density-2 screen gives 16 px, so the radius is 8 px. A blank
                // or non-positive value falls back to a 3 dp radius.
                if (!TextUtils.isEmpty(item.bannerSize) && Integer.parseInt(item.bannerSize) > 0) {
                    navigator.setRadius(UIUtil.dip2px(itemView.getContext(), Integer.parseInt(item.bannerSize)) / 2);
                } else {
                    navigator.setRadius(UIUtil.dip2px(itemView.getContext(), 3));
                }

                // The indicator is made exactly as wide as the dot row: diameters plus gaps. For
                // example, 4 dots of radius 6 px with 18 px spacing give 48 + 54 = 102 px.
                int circlePaddingtWidth = navigator.getCircleSpacing() * (length - 1);
                int circleWidth = navigator.getRadius() * 2 * length;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) magicIndicator.getLayoutParams();
                params.width = circleWidth + circlePaddingtWidth;

                // bannerPosition 1 pins the dots bottom-start and 3 pins them bottom-end. Every
                // other value, including 2, blank or non-positive, centres them at the bottom.
                if (!TextUtils.isEmpty(item.bannerPosition) && Integer.parseInt(item.bannerPosition) > 0) {
                    int position = Integer.parseInt(item.bannerPosition);
                    if (position == 1) {
                        params.gravity = Gravity.BOTTOM|Gravity.START;
                    } else if (position == 3) {
                        params.gravity = Gravity.BOTTOM|Gravity.END;
                    } else {
                        params.gravity = Gravity.BOTTOM|Gravity.CENTER;
                    }
                } else {
                    params.gravity = Gravity.BOTTOM|Gravity.CENTER;
                }

                // The params object was changed in place, and this call applies those changes to
                // the indicator.
                magicIndicator.setLayoutParams(params);

                //仅当bannerstyle=2时变成填圆风格，其他任何值都是普通样式
                navigator.setSelectRoundRect(item.bannerStyle == 2);
                // The dot count and style are set before notifyDataSetChanged so the redraw uses
                // them.
                navigator.setCircleCount(length);
                navigator.notifyDataSetChanged();
            }
        }
    }
  
}
