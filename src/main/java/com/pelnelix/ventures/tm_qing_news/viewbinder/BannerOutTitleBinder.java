/*
 * Shows a plate as an auto-playing, looping pager with a single-line title below it. The side
 * pages peek in and shrink slightly in height. The constructor configures the pager and its
 * BannerAdapter once. onBindViewHolder, only when the adapter reports a changed list, stores the
 * plate in holder.item and sets the title from the first entry. After that, the page listener sets
 * the title from the selected entry, using the adapter's ad-title formatting for ad entries.
 * ScalePageTransformer applies the vertical shrink.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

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
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

//banner标题在banner下方样式
public class BannerOutTitleBinder extends ItemViewBinder<Plates.Plate, BannerOutTitleBinder.OutTitleBannerViewHoder>{

    @NonNull
    @Override
    protected OutTitleBannerViewHoder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View root = inflater.inflate(R.layout.tm_qing_news_banner_out_title, parent, false);
        return new OutTitleBannerViewHoder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull OutTitleBannerViewHoder holder, @NonNull Plates.Plate item) {
        // When the list is unchanged, holder.item and the title are left as they are.
        if (holder.adapter.needUpdate(item.serviceLists)) {
            // The page listener reads this field, so it is set before the adapter gets the new
            // list.
            holder.item = item;
            holder.adapter.setData(item.serviceLists);
            holder.adapter.notifyDataSetChanged();
            holder.banner.autoPlay();

            if (item.serviceLists != null && item.serviceLists.size() > 0) {
                // An ad entry with adverts shows its first advert's plain name here, while
                // onPageSelected passes that name and tag through getAdTitle. A null or empty list
                // leaves the previous title text in place.
                if (item.serviceLists.get(0).isAdv == 1 && item.serviceLists.get(0).advertisResps != null) {
                    holder.tvTitle.setText(item.serviceLists.get(0).advertisResps.get(0).getName());
                } else {
                    holder.tvTitle.setText(item.serviceLists.get(0).informationTitle);
                }
            }
        }
    }

    class OutTitleBannerViewHoder extends RecyclerView.ViewHolder {

        Banner banner;
        TextView tvTitle;
        private BannerAdapter adapter;
        Plates.Plate item;

        public OutTitleBannerViewHoder(View itemView) {
            super(itemView);

            banner = itemView.findViewById(R.id.banner_out_title);
            tvTitle = itemView.findViewById(R.id.banner_title);
            // 设置高度
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // The pager height follows a 1.77 ratio: a 1080 px window gives 610 px.
            layoutParams.height = (int) (windowWidth / 1.77);
            banner.setLayoutParams(layoutParams);

            banner.setCyclicEnable(true);
            banner.setAutoInterval(5000);
            banner.setScrollDurationFactor(8.0);
            // Keeps up to 10 pages on each side attached so the peeking neighbours stay laid out.
            banner.setOffscreenPageLimit(10);

            // With clipping off, the 16 dp side padding shows the neighbouring pages, spaced 8 dp
            // apart.
            banner.setClipToPadding(false);
            banner.setPadding(CommonUtils.dip2px(itemView.getContext(), 16), 0,
                    CommonUtils.dip2px(itemView.getContext(), 16), 0);
            banner.setPageMargin(CommonUtils.dip2px(itemView.getContext(), 8));
            // The true argument reverses the pager's drawing order for the scaling transformer.
            banner.setPageTransformer(true, new ScalePageTransformer());

            // The adapter is created with 2 and false, and ad tags are not enabled here.
            adapter = new BannerAdapter(itemView.getContext(), 2, false);
            banner.setAdapter(adapter);
            //滑动事件
            banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The page position is used directly as the serviceLists index. As on bind, an ad
                    // entry without adverts shows its information title.
                    if (item.serviceLists.get(position).isAdv == 1 && item.serviceLists.get(position).advertisResps != null) {
                        Information information = item.serviceLists.get(position);
                        AdvertisResp advertisResp = information.advertisResps.get(0);
                        // The advert's name and tag go through the adapter's getAdTitle, so this
                        // text can differ from the plain name shown at bind time.
                        tvTitle.setText(adapter.getAdTitle(tvTitle.getContext(), advertisResp.getName(), advertisResp.getTag()));
                    } else {
                        tvTitle.setText(item.serviceLists.get(position).informationTitle);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    private static class ScalePageTransformer implements ViewPager.PageTransformer {

        /**
         * Pages never shrink below 90 % of their height.
         */
        private float MIN_SCALE = 0.9f;

        @Override
        public void transformPage(View page, float position) {
            if (position >= -1.5 && position <= 1.5) {
                // scaleY = max(0.9, 1 - |position|): 1.0 at the centre, 0.95 at 0.05, and 0.9 from
                // 0.1 out to 1.5.
                float scaleY = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // setScaleY is skipped when the computed value is NaN, so the page keeps its
                // previous scale.
                if (!Float.isNaN(scaleY)) {
                    page.setScaleY(scaleY);
                }
            }
        }
    }
}
