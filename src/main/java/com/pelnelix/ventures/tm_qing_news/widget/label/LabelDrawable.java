/*
 * Draws a rounded rectangle over its bounds in one color, either filled or as an outline, using
 * the radius, stroke width and color set by the caller. Every setter invalidates, so each change
 * is redrawn.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 标签底框：圆角矩形。strokeWidth 大于 0 时只画边框，否则填满。
 */
public class LabelDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int radius;
    private int strokeWidth;

    public void setColor(int color) {
        // Paint.setColor also sets the alpha, so calling it after setAlpha replaces that alpha.
        paint.setColor(color);
        invalidateSelf();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        if (strokeWidth > 0) {
            // 边框画在边界以内
            float half = strokeWidth / 2f;
            // Example: bounds of 0 to 100 with a stroke of 2 become 1 to 99, and the 2 px stroke
            // then covers exactly 0 to 100.
            rect.inset(half, half);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Rounded corners leave pixels uncovered, so the drawable is never reported as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
