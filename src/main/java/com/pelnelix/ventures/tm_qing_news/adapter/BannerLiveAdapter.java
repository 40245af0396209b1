/*
 * Adds an optional plate header to the rounded banner pages. After BannerAdapter builds a page,
 * getItemView shows or hides banner_head by isShowHead, loading the icon with Glide and setting
 * the plate name. The setters only store values, so they apply to pages built after the call.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 圆角轮播页（含直播状态），板块要求显示头部（isShowHeader == 1）时在左上角显示板块图标和名称。
 */
public class BannerLiveAdapter extends BannerAdapter {

    private String icon;
    private String plateName;
    /**
     * Only the value 1 shows the header; any other value, including the default 0, hides it.
     */
    private int isShowHead;

    public BannerLiveAdapter(Context context, int radiusDp) {
        super(context, radiusDp);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public void setIsShowHead(int isShowHead) {
        this.isShowHead = isShowHead;
    }

    @Override
    public View getItemView(ViewGroup container, Information information, int position) {
        View view = super.getItemView(container, information, position);
        View head = view.findViewById(R.id.banner_head);
        if (isShowHead == 1) {
            head.setVisibility(View.VISIBLE);
            ImageView headIcon = view.findViewById(R.id.banner_head_icon);
            // An empty icon hides just the image view; the plate name still shows.
            if (TextUtils.isEmpty(icon)) {
                headIcon.setVisibility(View.GONE);
            } else {
                Glide.with(headIcon).load(icon).into(headIcon);
            }
            ((TextView) view.findViewById(R.id.banner_head_name)).setText(plateName);
        } else {
            // GONE, so the hidden header takes no space on the page.
            head.setVisibility(View.GONE);
        }
        return view;
    }
}
