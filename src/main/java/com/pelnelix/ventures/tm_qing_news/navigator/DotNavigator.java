/*
 * Draws one marker per page in a horizontal row, centred vertically in the view. Page count,
 * selected index and the row's left edge come from RowNavigator. Each onDraw works out the row
 * width from radius and spacing, asks rowLeft where the row starts, then steps marker centres by
 * one diameter plus the spacing.
 */
package com.pelnelix.ventures.tm_qing_news.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 圆点指示器：选中页为实心圆，其余为空心圆；setSelectRoundRect(true) 时其余为半透明实心圆、选中页为圆角长条。
 * 点的颜色取 setCircleColor。
 */
public class DotNavigator extends RowNavigator {

    /**
     * One Paint is shared by all markers; style and alpha are reset for each marker before
     * drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for the selected bar so onDraw allocates nothing.
     */
    private final RectF rect = new RectF();
    private int circleColor = 0xFFFFFFFF;
    private int circleSpacing;
    private int radius;
    private boolean selectRoundRect;

    public DotNavigator(Context context) {
        super(context);
        // Defaults are a 3dp radius, an 8dp gap between markers and a 1dp outline.
        radius = UIUtil.dip2px(context, 3);
        circleSpacing = UIUtil.dip2px(context, 8);
        paint.setStrokeWidth(UIUtil.dip2px(context, 1));
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void setCircleSpacing(int spacing) {
        circleSpacing = spacing;
        invalidate();
    }

    public int getCircleSpacing() {
        return circleSpacing;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public void setSelectRoundRect(boolean selectRoundRect) {
        this.selectRoundRect = selectRoundRect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pages nothing is drawn; this also keeps circleCount - 1 below from going
        // negative.
        if (circleCount <= 0) {
            return;
        }
        // Example: radius 6, spacing 16 and 4 pages give 6*2*4 + 16*3 = 96 pixels.
        int rowWidth = radius * 2 * circleCount + circleSpacing * (circleCount - 1);
        float left = rowLeft(rowWidth);
        float cy = getHeight() / 2f;
        // setAlpha below overwrites the alpha part of circleColor for every marker.
        paint.setColor(circleColor);
        for (int i = 0; i < circleCount; i++) {
            // Example: with left 0, radius 6 and spacing 16, marker 2 is centred at 0 + 6 + 2*(12
            // + 16) = 62.
            float cx = left + radius + i * (radius * 2 + circleSpacing);
            if (i == currentIndex) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(255);
                if (selectRoundRect) {
                    // 长条比圆点宽 2 个半径，贴边时向内移
                    float half = radius * 2;
                    // Example: radius 6 gives a bar 24 wide. For cx 6, cx - 12 = -6, which is
                    // clamped to 0. On a 100-wide view, cx 94 gives 82, which is clamped to 100 -
                    // 24 = 76. Otherwise the bar is centred on cx.
                    float start = Math.max(0, Math.min(cx - half, getWidth() - half * 2));
                    rect.set(start, cy - radius, start + half * 2, cy + radius);
                    canvas.drawRoundRect(rect, radius, radius, paint);
                } else {
                    canvas.drawCircle(cx, cy, radius, paint);
                }
            } else if (selectRoundRect) {
                paint.setStyle(Paint.Style.FILL);
                // 0x66 is 102 of 255, about 40% opacity.
                paint.setAlpha(0x66);
                canvas.drawCircle(cx, cy, radius, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setAlpha(255);
                // A stroke straddles its path, so shrinking the radius by half the stroke width
                // keeps the outline's outer edge at radius, the same size as a filled dot.
                canvas.drawCircle(cx, cy, radius - paint.getStrokeWidth() / 2, paint);
            }
        }
    }
}
