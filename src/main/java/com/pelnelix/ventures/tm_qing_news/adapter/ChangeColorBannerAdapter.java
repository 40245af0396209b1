/*
 * Wraps each rounded banner page from BannerAdapter in a padded FrameLayout, so the space around
 * the page shows whatever lies behind the banner.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 变色轮播（ChangeColorBanner）的页面：圆角页四周留边，露出轮播背景的主题色渐变。
 */
public class ChangeColorBannerAdapter extends BannerAdapter {

    private final int margin;

    public ChangeColorBannerAdapter(Context context, int radiusDp) {
        super(context, radiusDp);
        // A fixed 12dp, converted to pixels once.
        margin = CommonUtils.dip2px(context, 12);
    }

    @Override
    public View getItemView(ViewGroup container, Information information, int position) {
        View page = super.getItemView(container, information, position);
        FrameLayout frame = new FrameLayout(container.getContext());
        // 12dp on the sides and half that on top and bottom; if dip2px gives 36px, that is 36px
        // left and right and 18px top and bottom.
        frame.setPadding(margin, margin / 2, margin, margin / 2);
        // The page fills the frame inside the padding, and the frame, not the page, is returned to
        // the banner.
        frame.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return frame;
    }
}
