/*
 * Binds a plate's serviceLists to an auto-playing cyclic banner with a "current/total" counter.
 * onBindViewHolder sizes the banner from the plate's width:height ratio, then calls bindData,
 * which reloads the adapter only when the adapter reports new data. The holder at layout position
 * 0 also sends theme colors to the shared BannerSelectListener, both on reload and while pages
 * scroll. It passes the two visible pages' colors and the scroll fraction.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravanex.android.banner.Banner;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.NumBannerAdapter;
import com.pelnelix.ventures.tm_qing_news.callback.BannerSelectListener;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class NumBannerBinder extends ItemViewBinder<Plates.Plate, NumBannerBinder.NumViewHolder> {

    /**
     * Shared by every holder this binder creates; null turns off all color reporting.
     */
    private BannerSelectListener selectListener;

    public NumBannerBinder(BannerSelectListener listener) {
        this.selectListener = listener;
    }

    @NonNull
    @Override
    protected NumViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View root = inflater.inflate(R.layout.item_tm_qing_news_num_banner, parent, false);

        return new NumViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull NumViewHolder holder, @NonNull Plates.Plate item) {

        holder.informations = item.serviceLists;

        // Captured at bind time; only a value of 0 lets this holder report colors.
        holder.itemIndex = holder.getLayoutPosition();

        double proportion;

        //是否配置了 banner 的高度 比例
        if (!TextUtils.isEmpty(item.bannerProportion)) {
            String[] split = item.bannerProportion.split(":");
            if (split.length == 2) {
                proportion = Double.parseDouble(split[0]) / Double.parseDouble(split[1]);
            } else {
                proportion = 1.77;
            }
        } else {
            proportion = 1.77;
        }

        int width = UIUtils.getWindowWidth(holder.itemView.getContext());
        ViewGroup.LayoutParams bannerLp = holder.banner.getLayoutParams();
        // Height follows screen width: 1080 px wide at 16:9 gives (int)(1080 / 1.777…) = 607 px,
        // and the 1.77 default gives 610.
        bannerLp.height = (int) (width / proportion);
        holder.banner.setLayoutParams(bannerLp);

        holder.bindData(item, holder.adapter, holder.banner);

    }

    class NumViewHolder extends RecyclerView.ViewHolder {

        private NumBannerAdapter adapter;
        private Banner banner;
        private TextView tvNum;
        private int allCount;
        private int itemIndex = -1;
        /**
         * Pixel offset from the previous onPageScrolled call, compared with the current one to
         * tell which way the pages move; -1 before any scroll.
         */
        private int lastOffsetPixels = -1;
        private List<Information> informations;

        public NumViewHolder(View itemView) {
            super(itemView);

            banner = itemView.findViewById(R.id.banner_vp);
            tvNum = itemView.findViewById(R.id.tv_num);

            banner.setCyclicEnable(true);
            banner.setAutoInterval(5000L);
            banner.setScrollDurationFactor(5);

            adapter = new NumBannerAdapter(itemView.getContext());
            banner.setAdapter(adapter);

            banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    //滑动监听,只对第一个 banner 生效

                    if (selectListener != null && itemIndex == 0) {

                        int start = 0;
                        int end = 0;

                        // A zero offset means a page is at rest, so only its color is sent.
                        // Otherwise the pair is the current page and the next one, wrapping to
                        // index 0 past the end: with 3 items at position 2, the pair is items 2
                        // and 0.
                        if (positionOffset != 0) {
                            if (!informations.isEmpty() && informations.size() > position) {
                                //向右滑动
                                if (lastOffsetPixels < positionOffsetPixels) {
                                    end = position + 1;
                                    end = end < informations.size() ? end : 0;
                                    start = position < 0 ? informations.size() - 1 : position;
                                } else {
                                    end = position + 1;

                                    if (end > informations.size()) {
                                        end = position;
                                    } else {
                                        end = end != informations.size() ? end : 0;
                                    }

                                    start = position < 0 ? informations.size() - 1 : position;
                                }

                                selectListener.onSelected(informations.get(start).themeColor, informations.get(end).themeColor, positionOffset);
                            }
                        } else {
                            selectListener.onSelected(informations.get(position).themeColor, null, positionOffset);
                        }
                    }
                    // Updated after the report, so the next call compares against this one.
                    lastOffsetPixels = positionOffsetPixels;
                }

                @Override
                public void onPageSelected(int position) {
                    // position + 1 is added before the string join, so page 0 of 5 shows "1/5";
                    // allCount is set in bindData.
                    tvNum.setText(position + 1 + "/" + allCount);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        private void bindData(Plates.Plate item, NumBannerAdapter adapter, Banner banner) {

            // When the adapter reports no change, this block is skipped, so the counter total is
            // not reset and autoPlay is not called again.
            if (adapter.needUpdate(item.serviceLists)) {
                allCount = item.serviceLists.size();
                adapter.setData(item.serviceLists);
                adapter.notifyDataSetChanged();
                banner.autoPlay();

                //如果为第一个 banner 且 监听不为空
                if (selectListener != null && itemIndex == 0) {
                    // After a reload, the first banner reports item 0's color with no second color
                    // and an offset of 0.
                    if (!informations.isEmpty()) {
                        //重新绑定数据 且是此 banner ,对当前数据进行变色
                        selectListener.onSelected(informations.get(0).themeColor, null, 0);
                    }
                }
            }
        }
    }
}
