/*
 * Shows queued "going to buy" names one at a time in a text view. addUser queues a formatted line
 * and starts the chain only when none is running. The mNext runnable then shows each line for
 * SHOW_DURATION milliseconds and reposts itself until the queue is empty, then hides the view.
 * mShowing records whether the chain is running, and detaching stops it.
 */
package com.ixnevex.fc.android.elive.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayDeque;

/**
 * “xx 正在去买”提示条：名字排队，每条显示 2 秒，队列空了就隐藏
 */
public class BuyView extends AppCompatTextView {

    private static final long SHOW_DURATION = 2000L;

    private final ArrayDeque<String> mQueue = new ArrayDeque<>();
    private final Handler mHandler = new Handler();
    private boolean mShowing;

    /**
     * Each run takes the oldest line, shows it and reposts itself after 2000 ms; an empty queue
     * hides the view and lets the next addUser restart the chain.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            String next = mQueue.poll();
            if (next == null) {
                mShowing = false;
                setVisibility(INVISIBLE);
                return;
            }
            setText(next);
            setVisibility(VISIBLE);
            mHandler.postDelayed(this, SHOW_DURATION);
        }
    };

    public BuyView(Context context) {
        this(context, null);
    }

    public BuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addUser(String userName) {
        // A null name becomes an empty string, so the line reads " 正在去买".
        mQueue.add(String.format("%s 正在去买", userName == null ? "" : userName));
        // Only the add that finds no chain running posts mNext; later adds wait in the queue.
        if (!mShowing) {
            mShowing = true;
            mHandler.post(mNext);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending runs are dropped, but queued lines stay, so the next addUser resumes from the
        // oldest remaining one.
        mHandler.removeCallbacksAndMessages(null);
        mShowing = false;
        super.onDetachedFromWindow();
    }
}
