package com.pelnelix.ventures.tm_qing_news.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 短横条指示器：一页一条，选中页为 setSelectColor 的颜色，其余为同色半透明。
 * setSpacing 是相邻两条起点之间的距离，条与条之间留 4dp 空隙。
 */
public class RectangleNavigator extends View implements IPagerNavigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gap;
    private final int barHeight;
    private int dotGravity = Gravity.CENTER_HORIZONTAL;
    private int selectColor = 0xFFFFFFFF;
    private int spacing;
    private int circleCount;
    private int currentIndex;

    public RectangleNavigator(Context context) {
        super(context);
        gap = UIUtil.dip2px(context, 4);
        barHeight = UIUtil.dip2px(context, 3);
        spacing = UIUtil.dip2px(context, 20);
    }

    /**
     * 横条在横向的位置：Gravity.LEFT（3）靠左，Gravity.RIGHT（5）靠右，其他值居中
     */
    public void setDotGravity(int gravity) {
        dotGravity = gravity;
        invalidate();
    }

    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        invalidate();
    }

    public void setCircleCount(int count) {
        circleCount = count;
        notifyDataSetChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) {
            return;
        }
        int barWidth = Math.max(spacing - gap, barHeight);
        int rowWidth = spacing * (circleCount - 1) + barWidth;
        int horizontal = dotGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float left;
        if (horizontal == Gravity.LEFT) {
            left = getPaddingLeft();
        } else if (horizontal == Gravity.RIGHT) {
            left = getWidth() - getPaddingRight() - rowWidth;
        } else {
            left = (getWidth() - rowWidth) / 2f;
        }
        float top = (getHeight() - barHeight) / 2f;
        paint.setColor(selectColor);
        for (int i = 0; i < circleCount; i++) {
            paint.setAlpha(i == currentIndex ? 255 : 0x66);
            float start = left + i * spacing;
            canvas.drawRect(start, top, start + barWidth, top + barHeight, paint);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    /**
     * 条数变了：选中位置超出时回到第一条
     */
    @Override
    public void notifyDataSetChanged() {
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
        currentIndex = circleCount > 0 ? position % circleCount : position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
