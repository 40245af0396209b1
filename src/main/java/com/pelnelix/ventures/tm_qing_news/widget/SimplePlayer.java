/*
 * Adapts the standard GSY player for use in a list, with a cover image loaded by Glide and a title
 * text. When an OnSingleTouchListener is set, a single tap on the video goes to it instead of
 * toggling the player's controls. Without a listener, the normal toggle stays.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 列表里的小播放器：带封面与标题；单击画面交给 OnSingleTouchListener（例如进详情），不显示控制栏。
 */
public class SimplePlayer extends StandardGSYVideoPlayer {

    /** 封面图的加载选项（占位、失败图） */
    public RequestOptions mOptions = new RequestOptions()
            .placeholder(HostDrawable.getHorizantalDefaultImg())
            .error(HostDrawable.getHorizantalDefaultImg());

    private OnSingleTouchListener mOnSingleTouchListener;

    public SimplePlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SimplePlayer(Context context) {
        super(context);
    }

    public SimplePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        mOnSingleTouchListener = listener;
    }

    public void setCoverImg(String url) {
        View thumb = getThumbImageView();
        if (!(thumb instanceof ImageView)) {
            // If the current thumb view is not an ImageView, a center-cropped ImageView replaces
            // it so that Glide has a target.
            thumb = new ImageView(getContext());
            ((ImageView) thumb).setScaleType(ImageView.ScaleType.CENTER_CROP);
            setThumbImageView(thumb);
        }
        // Uses mOptions, so the default horizontal image shows while the cover loads and also when
        // loading fails.
        Glide.with(thumb).load(url).apply(mOptions).into((ImageView) thumb);
    }

    public void setTitle(String title) {
        // null becomes an empty string; the text view is updated only if the player has already
        // created it.
        mTitle = title == null ? "" : title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
    }

    @Override
    protected void onClickUiToggle() {
        if (mOnSingleTouchListener != null) {
            mOnSingleTouchListener.onSingleTouch();
        } else {
            super.onClickUiToggle();
        }
    }
}
