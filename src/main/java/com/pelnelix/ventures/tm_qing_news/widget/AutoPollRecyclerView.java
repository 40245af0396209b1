/*
 * RecyclerView whose start call scrolls the content once by one distance on both axes; only the
 * axes the layout manager can scroll actually move.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class AutoPollRecyclerView extends RecyclerView {

    private static final long TIME_AUTO_POLL = 10;

    private boolean running;
    private boolean canRun;

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void start(int distance) {
        scrollBy(distance, distance);
    }

    public void stop() {

    }

}
