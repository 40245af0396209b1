/*
 * Draws a run of text as a boxed tag. getSize sizes the wrapped drawable from the paint's metrics
 * and copies colour, radius and stroke width into it when it is a LabelDrawable, then draw paints
 * that drawable with the text over it. Setter values only reach the drawable at the next getSize,
 * and draw depends on the bounds set there.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 标签图片样式
 */
public class Label extends ImageSpan {
    /**
     * Used both for the drawable's colour and for the tag text; defaults to black.
     */
    private int color = Color.BLACK;
    private int radius;
    private int strokeWidth;
    private int paddingStart;
    private int paddingEnd;
    private int marginStart;
    private int marginEnd;


    public Label(Drawable d) {
        super(d);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * 边框尺寸
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPadding(int paddingStart, int paddingEnd) {
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    public void setMargin(int marginStart, int marginEnd) {
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Every character is taken as wide as one CJK glyph, so mixed text gets a uniform width;
        // e.g. a 30.4px glyph rounds to 30, and two characters need 60.
        int textWidth = Math.round(paint.measureText("子"));
        int needWidth = textWidth * (end - start);
        resetDrawable(paint, needWidth);
        // Margins widen the span but not the drawable: with padding 4+4 and margin 2+2, the
        // example above reports 72 while the drawable gets 68.
        return needWidth + paddingStart + paddingEnd + marginStart + marginEnd;
    }

    /**
     * 按照文本尺寸调整Drawable尺寸
     */
    private void resetDrawable(Paint paint, int widthFor1Word) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int height = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        rect.right = widthFor1Word + paddingStart + paddingEnd;
        rect.bottom = height;
        if (drawable instanceof LabelDrawable) {
            LabelDrawable labelDrawable = (LabelDrawable) drawable;
            labelDrawable.setColor(color);
            labelDrawable.setRadius(radius);
            labelDrawable.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();

        // The drawable starts after the start margin. Padding moves only the text.
        canvas.translate(x + marginStart, 0);
        getDrawable().draw(canvas);

        canvas.translate(paddingStart, 0);
        paint.setColor(color);
        canvas.drawText(text.subSequence(start, end).toString(), 0, y, paint);

        canvas.restore();

    }
}
