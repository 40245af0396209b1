/*
 * Wraps a MagicIndicator pager title view in a padded FrameLayout that shows a rounded chip behind
 * the title. The inner view is supplied through setInnerTitleView. The content bounds and the
 * onSelected, onDeselected, onLeave and onEnter callbacks are passed on to it. Selection also
 * switches the inner view's background between the theme color and white, with 14dp corners. Side
 * padding comes from the IndicatorMarginResp at this tab's index when a list is given and is 3dp
 * otherwise; top and bottom padding are 10dp.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnelix.ventures.tm_qing_news.pojo.IndicatorMarginResp;

import java.util.ArrayList;
import java.util.List;

import me.bravanex.android.devkit.QuickDrawable;
import me.bravanex.android.devkit.utils.SizeUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class NewsTagTitleView extends FrameLayout implements IMeasurablePagerTitleView {

    private IMeasurablePagerTitleView mInnerPagerTitleView;
    private int mThemeColor;
    /**
     * Empty unless the three-argument constructor supplies a list, so the two attribute
     * constructors get the 3dp default padding.
     */
    private List<IndicatorMarginResp> marginRespList = new ArrayList<>();

    /**
     * This tab's position in marginRespList; it must be a valid index whenever the list is not
     * empty.
     */
    private int index;

    public NewsTagTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsTagTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewsTagTitleView(Context context, List<IndicatorMarginResp> marginRespList, int index) {
        super(context);
        this.marginRespList = marginRespList;
        this.index = index;
        init(context);
    }

    private void init(Context context) {

        if (marginRespList.size()>0) {
            setPadding(marginRespList.get(index).leftMargin, SizeUtils.dp2px(context, 10f), marginRespList.get(index).rightMargin, SizeUtils.dp2px(context, 10f));
        } else {
            setPadding(SizeUtils.dp2px(context, 3f), SizeUtils.dp2px(context, 10f), SizeUtils.dp2px(context, 3f), SizeUtils.dp2px(context, 10f));
        }
    }

    /**
     * Read only in onSelected, so it must be set before the tab is first selected; until then it
     * is 0.
     */
    public void setThemeColor(int themeColor) {
        mThemeColor = themeColor;
    }

    public void setInnerTitleView(IMeasurablePagerTitleView titleView) {
        // Setting the same instance again does nothing, so its current child is not removed and
        // added again.
        if (mInnerPagerTitleView == titleView) {
            return;
        }
        mInnerPagerTitleView = titleView;
        removeAllViews();
        // A title view that is not a View is stored and receives the callbacks, but it is not
        // added as a child.
        if (mInnerPagerTitleView instanceof View) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            addView((View) mInnerPagerTitleView, lp);
        }
    }

    @Override
    public int getContentLeft() {
        // Adds this view's left edge to the inner content left, so the indicator gets an x
        // position in the parent's coordinates. Top and bottom are passed through without an
        // offset.
        return getLeft() + (mInnerPagerTitleView != null ? mInnerPagerTitleView.getContentLeft() : 0);
    }

    @Override
    public int getContentTop() {
        return mInnerPagerTitleView != null ? mInnerPagerTitleView.getContentTop() : 0;
    }

    @Override
    public int getContentRight() {
        return getLeft() + (mInnerPagerTitleView != null ? mInnerPagerTitleView.getContentRight() : 0);
    }

    @Override
    public int getContentBottom() {
        return mInnerPagerTitleView != null ? mInnerPagerTitleView.getContentBottom() : 0;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected(index, totalCount);
        }

        // A new rounded drawable is built on each selection, so a theme color changed after setup
        // takes effect the next time the tab is selected.
        if (mInnerPagerTitleView instanceof View) {
            Drawable drawable = new QuickDrawable()
                    .color(mThemeColor)
                    .corner(SizeUtils.dp2px(getContext(), 14)) // 圆角半径
                    .build();
            ((View) mInnerPagerTitleView).setBackground(drawable);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onDeselected(index, totalCount);
        }

        if (mInnerPagerTitleView instanceof View) {
            Drawable drawable = new QuickDrawable()
                    .color(Color.WHITE)
                    .corner(SizeUtils.dp2px(getContext(), 14))  // 圆角半径
                    .build();
            ((View) mInnerPagerTitleView).setBackground(drawable);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            // Scroll progress is only forwarded; the background changes only on selection and
            // deselection.
            mInnerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }
}
