/*
 * ViewHolder that looks up an optional live_state label and fills it through setLive from
 * moduleInfo.status, with a text and a rounded coloured background. Callers set moduleInfo first
 * and then call setLive. Layouts without the label are left untouched.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

/**
 * 带直播状态标签的 ViewHolder：status 1 预告，2 直播中，其它为回看
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Must be assigned before setLive; null hides the label.
     */
    public LiveModuleInfo moduleInfo;
    public TextView liveState;

    public BaseViewHolder(View itemView) {
        super(itemView);
        liveState = itemView.findViewById(R.id.live_state);
    }

    public void setLive() {
        if (liveState == null) {
            return;
        }
        // Without module info the label is hidden, so a recycled row does not keep an old state.
        if (moduleInfo == null) {
            liveState.setVisibility(View.GONE);
            return;
        }
        liveState.setVisibility(View.VISIBLE);
        int textRes;
        int color;
        // Status 1 and 2 each pick their own text and red shade; every other value, including 0,
        // gets the grey label.
        if (moduleInfo.status == 1) {
            textRes = R.string.tm_qing_news_live_state_after;
            color = Color.parseColor("#F65656");
        } else if (moduleInfo.status == 2) {
            textRes = R.string.tm_qing_news_live_state_now;
            color = Color.parseColor("#FF3B30");
        } else {
            textRes = R.string.tm_qing_news_live_state_before;
            color = Color.parseColor("#999999");
        }
        liveState.setText(textRes);
        GradientDrawable background = new GradientDrawable();
        // The radius is 2dp in pixels, for example 6px at density 3.
        background.setCornerRadius(liveState.getResources().getDisplayMetrics().density * 2);
        background.setColor(color);
        // A new drawable on each call, so rows never share one background whose colour another row
        // could change.
        liveState.setBackground(background);
    }
}
