package com.pelnelix.ventures.tm_qing_news.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;

/**
 * Process-wide singleton that keeps a single PopupWindow. The window is inflated on the first
 * show, using that view's context, and reused on later calls from the same activity; a show from
 * another activity inflates it again with that activity's context.
 */
public class PopupWindowUtils {
    private static PopupWindowUtils instance;
    private PopupWindow popupWindow;
    private TextView tv_save;

    public static PopupWindowUtils getInstance() {
        if (instance == null) {
            synchronized (PopupWindowUtils.class) {
                if (instance == null) {
                    instance = new PopupWindowUtils();
                }
            }
        }
        return instance;
    }

    public void show(View view, String picture, Handler handler) {
        View contentView;
        // The content view and cancel listener are created once per activity. Later calls from the
        // same activity skip this block and reuse them.
        if (popupWindow == null || popupWindow.getContentView().getContext() != view.getContext()) {
            contentView = LayoutInflater.from(view.getContext())
                    .inflate(R.layout.tm_qing_news_h5_popupwindow_layout, null);
            tv_save = contentView.findViewById(R.id.tv_save);
            TextView tv_cancle = contentView.findViewById(R.id.tv_cancle);

            tv_cancle.setOnClickListener(v -> popupWindow.dismiss());

            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.brtv_popupwindow_bottombar);
            // On dismiss, restores full opacity on the activity the content was inflated with,
            // the one it is shown on.
            popupWindow.setOnDismissListener(()->{
                setBackgroundAlpha(1F,contentView.getContext());
            });
        }

        if (tv_save != null) {
            // Replaced on every show so it captures the latest picture and handler. Cleared after
            // one tap, so each showing saves at most once. Message 10011 is sent only when the
            // save reports success.
            tv_save.setOnClickListener(v -> {
                UIUtils.saveBitMape(tv_save.getContext(), picture, (isSave) -> {
                    if (isSave) {
                        handler.sendEmptyMessage(10011);
                    }
                });
                tv_save.setOnClickListener(null);
                popupWindow.dismiss();
            });
        }

        // Dims the host window to 0.4 while the popup is up. The view's context must be an
        // Activity, because setBackgroundAlpha casts it.
        setBackgroundAlpha(0.4F, view.getContext());
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void setBackgroundAlpha(float alpha, Context mContext) {
        Activity activity = (Activity) mContext;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

}
