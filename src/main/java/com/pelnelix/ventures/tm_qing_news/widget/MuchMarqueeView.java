/*
 * Extends the flipping notice bar so that each line is a TmMarqueeView and only the line on screen
 * scrolls sideways. createLine builds those lines, and the other methods cast children to
 * TmMarqueeView, so the two must stay in step. startScroll sets mScrolling and begins flipping.
 * Each flip goes through setDisplayedChild, which calls scrollCurrent to restart the visible line
 * and stop the rest, and stopScroll halts the flipping and every line.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

/**
 * 多条跑马灯：一次显示一条标题，每 3 秒向上换下一条；显示中的那条太长时横向滚动。
 */
public class MuchMarqueeView extends NoticeView {

    /**
     * Passed to each line's init so that a line with no width yet can fall back to the window
     * width; it may stay null.
     */
    private WindowManager mWindowManager;
    private boolean mScrolling;

    public MuchMarqueeView(Context context) {
        this(context, null);
    }

    public MuchMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnMarqueeItemListener {
        void onItemClick(int position);
    }

    public void setWindowManager(WindowManager windowManager) {
        mWindowManager = windowManager;
    }

    public void setMarqueeItemListener(OnMarqueeItemListener listener) {
        setOnNoticeClickListener((position, notice) -> listener.onItemClick(position));
    }

    public void setStrings(List<Information> informations) {
        addNotice(informations);
    }

    public void startScroll() {
        mScrolling = true;
        scrollCurrent();
        // A single line never flips, but it still scrolls if it is too long.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopScroll() {
        mScrolling = false;
        stopFlipping();
        for (int i = 0; i < getChildCount(); i++) {
            ((TmMarqueeView) getChildAt(i)).stopScroll();
        }
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        // ViewFlipper moves to the next line through this method, so every flip moves the
        // scrolling to the newly shown line.
        scrollCurrent();
    }

    /**
     * 只让显示中的那条滚动
     */
    private void scrollCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            TmMarqueeView line = (TmMarqueeView) getChildAt(i);
            if (mScrolling && i == getDisplayedChild()) {
                // init measures again first, because the line's width may have changed since it
                // last scrolled.
                line.init(mWindowManager);
                line.startScroll();
            } else {
                line.stopScroll();
            }
        }
    }

    @Override
    protected View createLine(Information notice) {
        TmMarqueeView line = new TmMarqueeView(getContext());
        line.setText(notice.informationTitle);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        line.setTextColor(Color.parseColor("#333333"));
        CommonUtils.setTextSpance(line);
        return line;
    }
}
