/*
 * Lets the superclass measure first, then replaces the height with the measured width divided by
 * mRatio when the ratio is a usable positive number. setRatio only stores the value for the next
 * measure pass, while setRatioRequest also asks for a new layout.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按宽高比（宽/高）确定高度的 ImageView，比例不大于 0 时按普通 ImageView 测量
 */
public class RatioImageView extends AppCompatImageView {

    private float mRatio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置宽高比，下一次测量时生效
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    /**
     * 设置宽高比并立即重新布局
     */
    public void setRatioRequest(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // NaN fails the greater-than-zero test, and infinity is excluded because it would give a
        // height of 0. For example, a width of 1080 and a ratio of 16/9 give 1080 / 1.777… =
        // 607.5, which is truncated to 607.
        if (mRatio > 0 && !Float.isInfinite(mRatio)) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / mRatio));
        }
    }
}
