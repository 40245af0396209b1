/*
 * Replaces a range of text with a rounded colored box that holds that text at three quarters of
 * the surrounding text size. getSize and draw both shrink the paint, measure the text in the same
 * way and then restore the size, so the reserved width and the drawn box agree.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * 圆角底色的小标签（例如标题前的“广告”）：字号为所在文字的 0.75 倍，垂直居中，后面留 4dp。
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {

    private final int mBgColor;
    private final int mTextColor;
    private final int mPadding;
    private final int mRadius;
    private final int mMarginRight;

    public RoundBackgroundColorSpan(Context context, int bgColor, int textColor) {
        mBgColor = bgColor;
        mTextColor = textColor;
        mPadding = CommonUtils.dip2px(context, 3);
        mRadius = CommonUtils.dip2px(context, 2);
        mMarginRight = CommonUtils.dip2px(context, 4);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float size = paint.getTextSize();
        paint.setTextSize(size * 0.75f);
        // The right margin counts in the reserved width but not in the box, which leaves the gap
        // after the label; fm is left unchanged, so the line height follows the surrounding text.
        int width = (int) paint.measureText(text, start, end) + 2 * mPadding + mMarginRight;
        paint.setTextSize(size);
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        float size = paint.getTextSize();
        int color = paint.getColor();
        paint.setTextSize(size * 0.75f);
        float width = paint.measureText(text, start, end) + 2 * mPadding;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float center = (top + bottom) / 2f;
        // The box is as tall as the smaller text plus one padding, and it is centered between top
        // and bottom.
        float half = (fm.descent - fm.ascent) / 2f + mPadding / 2f;
        paint.setColor(mBgColor);
        canvas.drawRoundRect(new RectF(x, center - half, x + width, center + half), mRadius, mRadius, paint);
        paint.setColor(mTextColor);
        // Subtracting the middle of ascent and descent from the center places the vertical middle
        // of the glyphs on the middle of the box.
        canvas.drawText(text, start, end, x + mPadding, center - (fm.ascent + fm.descent) / 2f, paint);
        // Size and color are restored because the same paint draws the rest of the text.
        paint.setTextSize(size);
        paint.setColor(color);
    }
}
