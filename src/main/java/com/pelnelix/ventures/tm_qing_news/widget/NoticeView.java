/*
 * Shows a list of Information titles as stacked lines in a ViewFlipper that animates one line in
 * and the previous one out. addNotice replaces the list and the child views together, so a child's
 * index and its list index always match. createLine is the hook that subclasses override to change
 * how one line looks. A click reports that shared index together with the item.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下翻动的公告栏：每条资讯一行标题，每 3 秒向上翻一条；点一行回调它的位置和资讯。
 */
public class NoticeView extends ViewFlipper {

    private final List<Information> mNotices = new ArrayList<>();
    private OnNoticeClickListener mOnNoticeClickListener;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Interval in milliseconds between automatic flips once flipping has been started.
        setFlipInterval(3000);
        setInAnimation(context, R.anim.tm_qing_news_notify_in);
        setOutAnimation(context, R.anim.tm_qing_news_notify_out);
    }

    public interface OnNoticeClickListener {
        void onNoticeClick(int position, Information notice);
    }

    public void setOnNoticeClickListener(OnNoticeClickListener listener) {
        mOnNoticeClickListener = listener;
    }

    /**
     * 换成这些公告（不是追加）；null 当作空
     */
    public void addNotice(List<Information> notices) {
        mNotices.clear();
        removeAllViews();
        // Clearing happens first, so null leaves the bar empty instead of keeping the old lines.
        if (notices == null) {
            return;
        }
        mNotices.addAll(notices);
        for (int i = 0; i < mNotices.size(); i++) {
            View line = createLine(mNotices.get(i));
            final int position = i;
            // The listener field is read at click time, so it may be set before or after
            // addNotice.
            line.setOnClickListener(v -> {
                if (mOnNoticeClickListener != null) {
                    mOnNoticeClickListener.onNoticeClick(position, mNotices.get(position));
                }
            });
            // Each line fills the whole flipper, so only one is visible at a time.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 一行公告的视图
     */
    protected View createLine(Information notice) {
        TextView textView = new TextView(getContext());
        textView.setText(notice.informationTitle);
        // Keeps a long title to a single row and cuts it with an ellipsis at the end.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.parseColor("#333333"));
        CommonUtils.setTextSpance(textView);
        return textView;
    }
}
