/*
 * Trims the empty space above the first line and below the last line of a TextView. On the first
 * measure that has text, removeSpace compares the font metrics with the ink bounds of the first
 * and last lines. It then shrinks the top padding and the measured height by those gaps and
 * measures again. mRefreshMeasure then stays false, so later measures and text changes are not
 * trimmed again.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 *比普通的TextView多支持一个去除顶部和底部的空白区域
 */
public class NoSpaceNoRefreshHeightTextView extends AppCompatTextView {

    /**
     * Stays true while no text has been laid out, because removeSpace returns before clearing it
     * when there are no lines.
     */
    private boolean mRefreshMeasure = true;
    private Rect mRect = new Rect();

    public NoSpaceNoRefreshHeightTextView(Context context) {
        super(context);
    }

    public NoSpaceNoRefreshHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSpaceNoRefreshHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRefreshMeasure) {
            removeSpace(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    private void removeSpace(int widthspc, int heightspc) {
        String[] lines = getLinesText();
        if (lines.length <= 0) {
            return;
        }
        TextPaint paint = getPaint();
        mRect.set(0, 0, 0, 0);
        String first = lines[0];
        paint.getTextBounds(first, 0, first.length(), mRect);
        Paint.FontMetricsInt fi = new Paint.FontMetricsInt();
        paint.getFontMetricsInt(fi);
        // fi.top is the font's highest point above the baseline and mRect.top is the first line's
        // highest ink, both negative. For example, -30 and -22 give extra = -8, which lowers the
        // top padding by 8px.
        int extra = fi.top - mRect.top;
        setPadding(getPaddingLeft(), extra + getPaddingTop(), getPaddingRight(), getPaddingBottom());
        String last = lines[lines.length - 1];
        paint.getTextBounds(last, 0, last.length(), mRect);
        // The same is done at the bottom: fi.bottom 8 and an ink bottom of 2 give exheight 6, so
        // the height shrinks by 6px.
        int exheight = fi.bottom - mRect.bottom;
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - exheight);
        if (mRefreshMeasure) {
            mRefreshMeasure = false;
            // The padding changed after super.onMeasure, so the view is measured again. The flag
            // is cleared first so that this nested onMeasure does not trim a second time.
            measure(widthspc, heightspc);
        }
    }

    private String[] getLinesText() {
        // Returns an empty array when there is no layout yet, because the line count is then 0.
        int count = getLineCount();
        String[] lines = new String[count];
        String text = getText().toString();
        Layout layout = getLayout();
        int currpos = 0;
        for (int i = 0; i < count; i++) {
            int end = layout.getLineEnd(i);
            // Each line runs from the previous line's end to this line's end, so it keeps any
            // trailing space or newline.
            lines[i] = text.substring(currpos, end);
            currpos = end;
        }
        return lines;
    }
}
