// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which Maven does not serve: keeps player state, decodes no media.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.lang.reflect.Constructor;

/**
 * 播放器的全屏部分：startWindowFullscreen 用子类的 (Context, Boolean) 构造一个全屏播放器，
 * 铺到 Activity 的内容区上，接过播放；全屏播放器的返回/全屏按钮退回原播放器。
 */
public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {

    private static final String TAG = "GSYBaseVideoPlayer";

    protected boolean mShowFullAnimation = true;
    protected boolean mActionBar = false;
    protected boolean mStatusBar = false;

    /** 小播放器上：当前的全屏播放器及其外框 */
    private GSYBaseVideoPlayer mFullWindowPlayer;
    private ViewGroup mFullWindowFrame;
    private int mSystemUiVisibility;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 全屏时返回全屏播放器，否则返回自己 */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullWindowPlayer != null ? mFullWindowPlayer : this;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /**
     * 进入全屏。
     *
     * @param actionBar 是否隐藏 ActionBar
     * @param statusBar 是否隐藏状态栏
     * @return 全屏播放器；找不到 Activity 或子类没有 (Context, Boolean) 构造时为 null
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return null;
        }
        if (mFullWindowPlayer != null) {
            clearFullscreenLayout();
        }
        GSYBaseVideoPlayer full;
        try {
            Constructor<? extends GSYBaseVideoPlayer> constructor = getClass().getConstructor(Context.class, Boolean.class);
            full = constructor.newInstance(activity, Boolean.TRUE);
        } catch (Exception e) {
            Log.e(TAG, "no (Context, Boolean) constructor in " + getClass().getName(), e);
            return null;
        }
        mActionBar = actionBar;
        mStatusBar = statusBar;
        Window window = activity.getWindow();
        mSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (statusBar) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }

        full.setId(View.generateViewId());
        full.mUrl = mUrl;
        full.mOriginUrl = mOriginUrl;
        full.mTitle = mTitle;
        full.mCache = mCache;
        full.mPlayTag = mPlayTag;
        full.mPlayPosition = mPlayPosition;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mHadPrepared = mHadPrepared;
        full.mHadPlay = mHadPlay;
        full.mNeedShowWifiTip = mNeedShowWifiTip;
        full.mStartAfterPrepared = mStartAfterPrepared;
        full.mDismissControlTime = mDismissControlTime;
        full.mIsTouchWiget = mIsTouchWiget;
        full.mIsTouchWigetFull = mIsTouchWigetFull;
        full.mShowFullAnimation = mShowFullAnimation;
        if (full.mTitleTextView != null) {
            full.mTitleTextView.setText(mTitle);
        }

        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.BLACK);
        frame.addView(full, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The frame is added to the content area at once, and mShowFullAnimation is only copied to
        // the new player. With that flag set, the library animates the player from its small
        // position into full screen.
        content.addView(frame, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFullWindowPlayer = full;
        mFullWindowFrame = frame;

        // 正在播放的话，由全屏播放器接过
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() == this) {
            manager.setLastListener(this);
            manager.setListener(full);
            full.addTextureView();
        }
        full.setStateAndUi(mCurrentState);

        View.OnClickListener back = v -> clearFullscreenLayout();
        if (full.getFullscreenButton() != null) {
            full.getFullscreenButton().setOnClickListener(back);
        }
        if (full.getBackButton() != null) {
            full.getBackButton().setVisibility(VISIBLE);
            full.getBackButton().setOnClickListener(back);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** 退出全屏：移除全屏播放器，取回它的状态，回调 onQuitFullscreen */
    protected void clearFullscreenLayout() {
        GSYBaseVideoPlayer full = mFullWindowPlayer;
        if (full == null) {
            return;
        }
        mFullWindowPlayer = null;
        if (mFullWindowFrame != null && mFullWindowFrame.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFullWindowFrame.getParent()).removeView(mFullWindowFrame);
        }
        mFullWindowFrame = null;
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity != null) {
            Window window = activity.getWindow();
            if (mStatusBar) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            window.getDecorView().setSystemUiVisibility(mSystemUiVisibility);
            if (mActionBar && activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) {
                    bar.show();
                }
            }
        }

        mHadPrepared = full.mHadPrepared;
        mHadPlay = full.mHadPlay;
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() == full) {
            manager.setListener(this);
            addTextureView();
        }
        if (manager.lastListener() == this) {
            manager.setLastListener(null);
        }
        full.cancelDismissControlViewTimer();
        setStateAndUi(full.mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }
}
