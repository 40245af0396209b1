/*
 * Shows a plate's service list as an auto-playing, looping pager in which the side pages peek in
 * and shrink vertically, with a row of dots under it. The ViewHolder constructor does all the
 * one-time setup. It sizes the pager from the window width, creates one BannerLiveAdapter and one
 * DotNavigator, and forwards page changes to the MagicIndicator. Each bind goes through bindData,
 * which pushes the plate into the adapter and navigator only when the adapter reports a changed
 * list.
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
import com.pelnelix.ventures.tm_qing_news.adapter.BannerLiveAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.navigator.DotNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

//边框banner
public class BannerBorderViewBinder extends ItemViewBinder<Plates.Plate, BannerBorderViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View root = inflater.inflate(R.layout.tm_qing_news_banner_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull Plates.Plate item) {
        // The holder's own adapter, banner and navigator are passed in, and bindData works only on
        // these parameters.
        holder.bindData(item, holder.adapter, holder.banner, holder.navigator);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private BannerLiveAdapter adapter;
        private DotNavigator navigator;

        ViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner_vp);
            final MagicIndicator magicIndicator = itemView.findViewById(R.id.banner_indicator);

            // 设置高度
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // The height follows a fixed width-to-height ratio of 1.77, and the cast truncates: a
            // 1080 px wide window gives 1080 / 1.77 = 610.17, so 610 px.
            layoutParams.height = (int) (windowWidth / 1.77);
            banner.setLayoutParams(layoutParams);

            //开启循环滚动
            banner.setCyclicEnable(true);
            //自动轮播时间间隔
            banner.setAutoInterval(5000);
            //页码切换过程的时间长度
            banner.setScrollDurationFactor(8.0);
            // Keeps up to 10 pages on each side attached, so the peeking neighbours stay laid out.
            banner.setOffscreenPageLimit(10);

            // With clipping off, the 16 dp side padding leaves room where the previous and next
            // pages show, separated by the 8 dp page margin.
            banner.setClipToPadding(false);
            banner.setPadding(CommonUtils.dip2px(itemView.getContext(), 16), 0,
                    CommonUtils.dip2px(itemView.getContext(), 16), 0);
            banner.setPageMargin(CommonUtils.dip2px(itemView.getContext(), 8));
            // The true argument makes the pager draw its pages in reverse order while
            // ScalePageTransformer shrinks the off-centre ones.
            banner.setPageTransformer(true, new ScalePageTransformer());

            adapter = new BannerLiveAdapter(itemView.getContext(), 2);
            banner.setAdapter(adapter);

            navigator = new DotNavigator(itemView.getContext());
            navigator.setDotGravity(Gravity.LEFT);
            navigator.setCircleColor(ServerConfig.getThemeColor(itemView.getContext()));
            navigator.setCircleSpacing(UIUtils.dip2px(itemView.getContext(), 9));
            // onPageScrolled below is left empty, so the dots change on selection and do not track
            // a drag in progress.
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

        /**
         * All work is skipped when needUpdate reports the list unchanged, so rebinding the same
         * plate does not reset the data or call autoPlay again.
         */
        void bindData(Plates.Plate item, BannerLiveAdapter adapter, Banner banner, DotNavigator navigator) {
            if (adapter.needUpdate(item.serviceLists)) {
                adapter.setData(item.serviceLists);
                adapter.setIcon(item.icon);
                adapter.setPlateName(item.plateName);
                adapter.setIsShowHead(item.isShowHeader);
                adapter.notifyDataSetChanged();
                banner.autoPlay();
                // A null list counts as zero items, so the navigator below gets a count of 0.
                int length = item.serviceLists != null ? item.serviceLists.size() : 0;
                // With zero or one item the dots are hidden but still take up their space, since
                // INVISIBLE is used rather than GONE.
                if (length > 1) {
                    navigator.setVisibility(View.VISIBLE);
                } else {
                    navigator.setVisibility(View.INVISIBLE);
                }
                //仅当bannerstyle=2时变成填圆风格，其他任何值都是普通样式
                navigator.setSelectRoundRect(item.bannerStyle == 2);
                // The dot count is set before notifyDataSetChanged so the redraw uses the new
                // count.
                navigator.setCircleCount(length);
                navigator.notifyDataSetChanged();
            }
        }
    }

    private static class ScalePageTransformer implements ViewPager.PageTransformer {

        /**
         * Lower bound for the vertical scale of pages away from the centre.
         */
        private float MIN_SCALE = 0.8f;

        @Override
        public void transformPage(View page, float position) {
            // Pages within 1.5 page widths of centre get scaleY = max(0.8, 1 - |position|). At 0
            // this is 1.0, at 0.1 it is 0.9, and from 0.2 outward it is 0.8. Pages farther out
            // keep the last scale they were given.
            if (position >= -1.5 && position <= 1.5) {
                page.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
            }
        }
    }
}
