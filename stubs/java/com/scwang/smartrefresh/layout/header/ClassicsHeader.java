// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven does not serve.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.ClassicsAbstract;

/**
 * 经典刷新头：一个转圈进度和一行提示文字。
 */
public class ClassicsHeader extends ClassicsAbstract implements RefreshHeader {

    private static final String REFRESH_HEADER_PULLING = "下拉可以刷新";
    private static final String REFRESH_HEADER_RELEASE = "释放立即刷新";
    private static final String REFRESH_HEADER_REFRESHING = "正在刷新...";
    private static final String REFRESH_HEADER_FINISH = "刷新完成";
    private static final String REFRESH_HEADER_FAILED = "刷新失败";

    /** 结束提示停留的毫秒数 */
    private static final int FINISH_DURATION = 500;


    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, REFRESH_HEADER_PULLING);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                // Text only: the library header also shows an arrow and a last-update time line.
                show(REFRESH_HEADER_PULLING, false);
                break;
            case ReleaseToRefresh:
                show(REFRESH_HEADER_RELEASE, false);
                break;
            case Refreshing:
                show(REFRESH_HEADER_REFRESHING, true);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        show(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED, false);
        return FINISH_DURATION;
    }
}
