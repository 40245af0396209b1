/*
 * Draws one horizontal bar per page with the same row logic as the dot indicator: it works out the
 * bar and row widths, asks rowLeft for the start, then steps bars by spacing. Only alpha tells the
 * selected bar apart.
 */
package com.pelnelix.ventures.tm_qing_news.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 短横条指示器：一页一条，选中页为 setSelectColor 的颜色，其余为同色半透明。
 * setSpacing 是相邻两条起点之间的距离，条与条之间留 4dp 空隙。
 */
public class RectangleNavigator extends RowNavigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gap;
    private final int barHeight;
    private int selectColor = 0xFFFFFFFF;
    private int spacing;

    public RectangleNavigator(Context context) {
        super(context);
        // Defaults are a 4dp gap, a 3dp bar height and a 20dp step between bar starts.
        gap = UIUtil.dip2px(context, 4);
        barHeight = UIUtil.dip2px(context, 3);
        spacing = UIUtil.dip2px(context, 20);
    }

    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) {
            return;
        }
        // Example: 20dp spacing minus the 4dp gap gives 16dp bars. A spacing of 5dp would give
        // 1dp, so the height of 3dp is used instead.
        int barWidth = Math.max(spacing - gap, barHeight);
        // Example: 3 bars with spacing 20 and width 16 take 20*2 + 16 = 56.
        int rowWidth = spacing * (circleCount - 1) + barWidth;
        float left = rowLeft(rowWidth);
        // Centres the bars vertically in the view.
        float top = (getHeight() - barHeight) / 2f;
        paint.setColor(selectColor);
        for (int i = 0; i < circleCount; i++) {
            // Overrides the alpha of selectColor: full for the selected bar, about 40% for the
            // others.
            paint.setAlpha(i == currentIndex ? 255 : 0x66);
            float start = left + i * spacing;
            canvas.drawRect(start, top, start + barWidth, top + barHeight, paint);
        }
    }
}
