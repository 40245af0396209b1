/*
 * Draws a tag such as a pin marker, a publish time or a live status as a rounded box with 10dp
 * text. getSize picks a sample string matching the text's pattern and measures it through
 * getTopWidth, which caches width, edge offsets and small-text metrics on its first call; draw
 * reads those cached values.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * 置顶布局的 常量标签 子视图
 */
public class TopSpan extends ReplacementSpan {
    private Paint.FontMetricsInt mFontMetricsInt = new Paint.FontMetricsInt();
    private Rect mRect = new Rect();
    private int mTopWidth;
    private float mOffsetTop;
    private float mOffsetBottom;
    private float textSmallHeight;
    private float descent;
    private int bgColor;
    private int textColor;
    private int mPaddingH = 10;
    private Context context;

    public TopSpan(Context context, int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.context = context;
    }

    private int getTopWidth(Paint paint, String laebl) {
        // Only the first label measured sets the width and offsets; later calls return them
        // unchanged whatever label they pass.
        if (mTopWidth == 0) {
            // 大 确保不会被切割 最少为自身
            paint.getTextBounds(laebl, 0, laebl.length(), mRect);
            paint.getFontMetricsInt(mFontMetricsInt);
            mOffsetTop = mFontMetricsInt.top - mRect.top;
            mOffsetBottom = mFontMetricsInt.bottom - mRect.bottom;
            float textSize = paint.getTextSize();
            // 小
            paint.setTextSize(CommonUtils.dip2px(context, 10));
            mTopWidth = (int) paint.measureText(laebl);
            paint.getFontMetricsInt(mFontMetricsInt);
            textSmallHeight = mFontMetricsInt.descent - mFontMetricsInt.ascent;
            descent = mFontMetricsInt.descent;
            // 恢复
            paint.setTextSize(textSize);
        }
        return mTopWidth;
    }

    /**
     * "置顶"为常量，宽度固定；
     * 发布时间和直播状态会变化，按其格式计算宽度。
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        String content = text.toString();
        // && binds tighter than ||, so this branch is taken when the text has the today marker
        // without the pin marker, or has the tomorrow marker at all, or has the day-after marker
        // with a colon and more than 7 characters.
        if (!content.contains("置顶") && content.contains("今天") || content.contains("明天") || content.contains("后天") && content.contains(":") && text.length() > 7) {
            return getTopWidth(paint, "今天18:50") + mPaddingH * 3 + 10;
        } else if (!content.contains("置顶") && content.contains(context.getResources().getString(R.string.tm_qing_news_live_state_now))) {
            return getTopWidth(paint, "·" + context.getResources().getString(R.string.tm_qing_news_live_state_now)) + mPaddingH * 3;
        } else if (!content.contains("置顶") && text.length() > 15 && content.contains("-") && content.contains(":")) {
            // Text longer than 15 characters with a dash and a colon is treated as a full
            // timestamp and sized from a fixed sample of that format.
            return getTopWidth(paint, "2020-09-15 09:52:12") + mPaddingH * 3;
        } else if (!content.contains("置顶") && content.contains(context.getResources().getString(R.string.tm_qing_news_live_state_after))) {
            return getTopWidth(paint, context.getResources().getString(R.string.tm_qing_news_live_state_after)) + mPaddingH * 3;
        } else return getTopWidth(paint, "置顶") + mPaddingH * 2 + 10;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        int color = paint.getColor();
        paint.setColor(bgColor);
        // 绘制背景
        canvas.drawRoundRect(new RectF(x, top - mOffsetTop, x + mTopWidth + mPaddingH * 2, bottom - mOffsetBottom), CommonUtils.dip2px(context, 2), CommonUtils.dip2px(context, 2), paint);
        // 绘制文字
        paint.setTextSize(CommonUtils.dip2px(context, 10));
        paint.setColor(textColor);
        // The small text's height is centred in the box and its descent subtracted, as in
        // SlowLiveSpan.
        float textY = bottom - mOffsetBottom - ((bottom - mOffsetBottom - top + mOffsetTop - textSmallHeight) / 2f + descent);

        canvas.drawText(text, start, end, x + mPaddingH, textY, paint);
        // 恢复
        paint.setColor(color);
        canvas.restore();

    }

}
