// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven does not serve.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 经典刷新头和加载尾的共同部分：一个转圈进度和一行提示文字。
 */
public abstract class ClassicsAbstract extends LinearLayout {

    private final ProgressBar mProgressView;
    private final TextView mTitleText;

    protected ClassicsAbstract(Context context, AttributeSet attrs, String title) {
        // XML srl attributes such as title size or accent colour are ignored here, while the
        // library reads them from attrs.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        mProgressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressView.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = size / 2;
        addView(mProgressView, progressParams);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleText.setText(title);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    public View getView() {
        return this;
    }

    /** 显示提示文字；progress 为真时转圈 */
    protected void show(String title, boolean progress) {
        mTitleText.setText(title);
        mProgressView.setVisibility(progress ? VISIBLE : GONE);
    }
}
