/*
 * Draws a live-status tag as a rounded coloured box with small 10dp text. getSize picks which
 * status string the text contains and measures it through getTopWidth, which also records the edge
 * offsets and small-text metrics that draw reads, so draw only lines up after getSize has run. For
 * liveState2, draw adds three rising bars and shifts the text right.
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
 * 慢直播 标签 子视图
 */
public class SlowLiveSpan extends ReplacementSpan {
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

    /*状态文字*/
    private String liveState1;
    private String liveState2;
    private String liveState3;

    public SlowLiveSpan(int bgColor, int textColor, Context context) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.context = context;
        liveState1 = context.getResources().getString(R.string.tm_qing_news_live_state_before);
        liveState2 = context.getResources().getString(R.string.tm_qing_news_live_state_now);
        liveState3 = context.getResources().getString(R.string.tm_qing_news_live_state_after);

    }

    private int getTopWidth(Paint paint, String laebl) {
        // Values are cached on the first call, so later labels reuse the first width and offsets;
        // a zero-width label is measured again each time.
        if (mTopWidth == 0) {
            // 大 确保不会被切割 最少为自身
            paint.getTextBounds(laebl, 0, laebl.length(), mRect);
            paint.getFontMetricsInt(mFontMetricsInt);
            // Line extents are compared with the label's glyph box; e.g. top -30 against glyph top
            // -22 gives -8, moving the box edge 8px down in draw.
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

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        String content = text.toString();
        int size;
        // liveState2 is tested first, then liveState3; anything else is sized as liveState1.
        if (content.contains(liveState2)) {
            size = getTopWidth(paint, liveState2);
            // e.g. a measured width of 30 and a three-character status give 30 + 3*10 = 60.
            size += liveState2.length() * mPaddingH;
        } else if (content.contains(liveState3)) {
            size = getTopWidth(paint, liveState3);
            size += liveState3.length() * mPaddingH;
        } else {
            size = getTopWidth(paint, liveState1);
            size += liveState1.length() * mPaddingH;
        }

        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        String content = text.toString();
        int color = paint.getColor();
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, top - mOffsetTop, x + mTopWidth + mPaddingH * 2 + 17, bottom - mOffsetBottom), CommonUtils.dip2px(context, 2), CommonUtils.dip2px(context, 2), paint);
        paint.setTextSize(CommonUtils.dip2px(context, 10));
        paint.setColor(textColor);
        // The 10dp text height is centred inside the box and the descent is subtracted to get a
        // baseline; e.g. a 40px box, 14px text height and descent 3 put the baseline 13 + 3 = 16px
        // above the box bottom.
        float textY = bottom - mOffsetBottom - ((bottom - mOffsetBottom - top + mOffsetTop - textSmallHeight) / 2f + descent);
        /*直播中时在文字前绘制三条竖线*/
        int paddingCount = 2;
        if (content.contains(liveState2)) {
            canvas.drawRect(x + 7, textY - 7, x + 9, textY + 2, paint);
            canvas.drawRect(x + 15, textY - 12, x + 17, textY + 2, paint);
            canvas.drawRect(x + 23, textY - 17, x + 25, textY + 2, paint);
            paddingCount = 3;
        }
        // Text starts two paddings in, or three when the bars take the first slot.
        canvas.drawText(text, start, end, x + paddingCount * mPaddingH, textY, paint);
        paint.setColor(color);
        canvas.restore();
    }
}
