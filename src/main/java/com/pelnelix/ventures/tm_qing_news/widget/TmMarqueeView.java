/*
 * Draws one line of text that slides left by one dp every 30 ms, through a Runnable that posts
 * itself again, when the text is wider than the view. init must run before startScroll. init
 * measures the text and the available width, and startScroll compares the two to decide whether to
 * scroll at all. While scrolling, onDraw draws the raw text at an offset instead of the normal
 * ellipsized layout.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行跑马灯：文字比可见宽度长时，startScroll 后从右向左循环滚动；短的文字不动。
 * 换文字后先 init 重新量一次（控件还没有宽度时按窗口宽度算）。
 */
public class TmMarqueeView extends AppCompatTextView {

    private static final long FRAME_MS = 30;

    private float mTextWidth;
    private float mViewWidth;
    private float mOffset;
    private boolean mScrolling;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // 整段文字移出左边后，从右边重新进入
            mOffset += getResources().getDisplayMetrics().density;
            if (mOffset > mTextWidth) {
                // Example: text 600 px wide, view 400 px, density 3. The offset grows by 3 px per
                // tick; after it passes 600 the text is fully off the left edge, and -400 draws
                // the text starting at the right edge.
                mOffset = -mViewWidth;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public TmMarqueeView(Context context) {
        this(context, null);
    }

    public TmMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void init(WindowManager windowManager) {
        mTextWidth = getPaint().measureText(String.valueOf(getText()));
        mViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mViewWidth <= 0 && windowManager != null) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            mViewWidth = size.x;
        }
        mOffset = 0;
    }

    public void startScroll() {
        // Stopping first keeps a second start from posting a second tick.
        stopScroll();
        if (mTextWidth > mViewWidth) {
            mScrolling = true;
            postDelayed(mTick, FRAME_MS);
        }
    }

    public void stopScroll() {
        mScrolling = false;
        removeCallbacks(mTick);
        // Resetting the offset and redrawing brings back the normal ellipsized text.
        mOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mScrolling) {
            super.onDraw(canvas);
            return;
        }
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(String.valueOf(getText()), getPaddingLeft() - mOffset, getBaseline(), getPaint());
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
