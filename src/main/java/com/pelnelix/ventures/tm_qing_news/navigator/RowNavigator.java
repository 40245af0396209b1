/*
 * Base for page-indicator views plugged into MagicIndicator through IPagerNavigator. It stores the
 * page count and selected index, keeps the index in range, and works out where a row of a given
 * width starts. Subclasses read circleCount and currentIndex in onDraw and call rowLeft; every
 * state change calls invalidate so the view redraws. Scroll-offset and attach callbacks are
 * ignored, so markers jump between pages instead of sliding.
 */
package com.pelnelix.ventures.tm_qing_news.navigator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * 一行页标（圆点、横条）的共用部分：页数、选中页、横向位置和 ViewPager 回调；子类只管画一个个标记
 */
public abstract class RowNavigator extends View implements IPagerNavigator {

    /**
     * Number of pages; 0 means nothing is drawn.
     */
    protected int circleCount;
    /**
     * Selected page, always below circleCount when circleCount is positive.
     */
    protected int currentIndex;
    private int dotGravity = Gravity.CENTER_HORIZONTAL;

    public RowNavigator(Context context) {
        super(context);
    }

    /**
     * 标记在横向的位置：Gravity.LEFT（3）靠左，Gravity.RIGHT（5）靠右，其他值居中
     */
    public void setDotGravity(int gravity) {
        dotGravity = gravity;
        invalidate();
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // Goes through notifyDataSetChanged so the selected index is checked against the new
        // count.
        notifyDataSetChanged();
    }

    /**
     * 宽为 rowWidth 的一行按 dotGravity 摆放时的左边
     */
    protected float rowLeft(int rowWidth) {
        // Only the horizontal bits are kept, so a combined value such as LEFT with CENTER_VERTICAL
        // still takes the left branch.
        int horizontal = dotGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            return getPaddingLeft();
        } else if (horizontal == Gravity.RIGHT) {
            // Example: width 200, right padding 10 and row 96 give 94. The centred case below
            // ignores padding: 200 and 96 give 52.
            return getWidth() - getPaddingRight() - rowWidth;
        }
        return (getWidth() - rowWidth) / 2f;
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    /**
     * 页数变了：选中位置超出时回到第一个
     */
    @Override
    public void notifyDataSetChanged() {
        // Example: index 4 with the count dropping to 3 resets to 0.
        if (currentIndex >= circleCount) {
            currentIndex = 0;
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo maps positions from a looping pager onto real pages, for example position 7
        // with 3 pages selects 1. With a count of 0 the raw position is kept, avoiding division by
        // zero.
        currentIndex = circleCount > 0 ? position % circleCount : position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
