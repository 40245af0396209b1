/*
 * Banner page adapter that takes NumBannerAdapter's page view and clips it to a rounded rectangle.
 * The radius is given in dp and converted to pixels once in the constructor. The two-argument
 * constructor shows titles; the three-argument one passes showTitle on.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 轮播页（图片、标题、广告标签、直播状态，同 NumBannerAdapter），页面切成给定 dp 的圆角。
 */
public class BannerAdapter extends NumBannerAdapter {

    /**
     * Corner radius in pixels; 0 or less leaves pages unclipped.
     */
    private final int radius;

    public BannerAdapter(Context context, int radiusDp) {
        this(context, radiusDp, true);
    }

    /**
     * @param showTitle false 时图上不显示标题（标题在轮播外面显示）
     */
    public BannerAdapter(Context context, int radiusDp, boolean showTitle) {
        super(context);
        radius = CommonUtils.dip2px(context, radiusDp);
        setShowTitle(showTitle);
    }

    /**
     * 广告页显示广告标签
     */
    public void enableAdTag(boolean enable) {
        setmEnableAdTag(enable);
    }

    @Override
    public View getItemView(ViewGroup container, Information information, int position) {
        View view = super.getItemView(container, information, position);
        if (radius > 0) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    // Uses the view's current size each time the outline is asked for, so pages
                    // laid out after creation still get matching corners.
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                }
            });
            // Clipping to the outline makes the rounded corners cut the page content itself, not
            // only its shadow.
            view.setClipToOutline(true);
        }
        return view;
    }
}
