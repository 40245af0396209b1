/*
 * Shows an arrow popup listing report reasons next to an anchor view, and hands the tapped
 * reason's text and a caller-supplied item to a listener. The generic type lets each caller pass
 * its own item through unchanged to the callback.
 */
package com.pelnelix.ventures.tm_qing_news.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;

import me.bravanex.android.views.pop.Popup;
import me.bravanex.android.views.pop.Popups;

/**
 * 举报
 */
public class ReportPop {

    public static <T> void show(View anchorView, final OnReportListener<T> reportListener, final T data) {
        final Context context = anchorView.getContext();
        final Popup popup = Popups.popup(context);
        View view = LayoutInflater.from(context).inflate(R.layout.tm_qing_news_layout_report, null);
        // Dismisses first on any tap; only a TextView supplies a reason, read from its visible
        // label, and a null listener just closes the popup.
        View.OnClickListener onClickListener = v -> {
            popup.dismiss();
            if (v instanceof TextView) {
                String content = ((TextView) v).getText().toString();
                if (reportListener != null) {
                    reportListener.onReport(content, data);
                }
            }
        };

        // All six reason views share one handler, so adding a reason needs a layout entry plus one
        // line here.
        view.findViewById(R.id.tv_report_weifa).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report_xujia).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report_seq).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report_ad).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report_mm).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report_bk).setOnClickListener(onClickListener);

        popup.view(view)
                .dimAmount(0.6f)
                .offsetX(-180)
                .bgColor(Color.WHITE)
                .preferredDirection(0)
                .arrow(true)
                .radius(10)
                .arrowSize(20, 20)
                .show(anchorView);
    }


    /**
     * Callback receiving the chosen reason text and the exact data given to show.
     */
    public interface OnReportListener<T> {
        public void onReport(String content, T data);
    }
}
