// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which Maven does not serve: keeps player state, decodes no media.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnelix.ventures.tm_qing_news.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * 播放器的状态部分：地址、状态（NORMAL -> PREPAREING -> PLAYING <-> PAUSE，出错为 ERROR）、
 * 与 GSYVideoManager 的往来和 VideoAllCallBack 回调。界面由子类按状态切换。
 * 布局来自 getLayoutId()（为 0 时由 onCreateDefaultLayout 用代码搭），其中 surface_container 放渲染用的 TextureView。
 */
public abstract class GSYVideoView extends FrameLayout implements GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** 还没有 setUp 过时为 -1 */
    protected int mCurrentState = -1;

    protected Context mContext;
    protected ViewGroup mTextureViewContainer;
    protected TextureView mTextureView;
    protected Surface mSurface;

    protected boolean mIfCurrentIsFullscreen;
    protected boolean mCache = false;
    protected boolean mHadPrepared = false;
    /** 曾经真正进入过播放 */
    protected boolean mHadPlay = false;
    protected boolean mStartAfterPrepared = true;
    protected boolean mPauseBeforePrepared = false;
    protected boolean mNeedShowWifiTip = true;

    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle = "";
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;

    protected VideoAllCallBack mVideoAllCallBack;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 在构造期间调用：加载布局，找出各控件。子类覆写时先调 super.init。
     */
    protected void init(Context context) {
        mContext = context;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        } else {
            onCreateDefaultLayout(context);
        }
        mTextureViewContainer = findViewById(R.id.surface_container);
    }

    /** getLayoutId() 为 0 时用代码搭出默认界面 */
    protected void onCreateDefaultLayout(Context context) {
        FrameLayout container = new FrameLayout(context);
        container.setId(R.id.surface_container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract int getLayoutId();

    protected abstract void setStateAndUi(int state);

    /** 开始播放（先回调 onClickStartThumb），有控件的子类顺带开始隐藏控件的计时 */
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    /**
     * 设置播放地址，回到 NORMAL。这个播放器若正在被 GSYVideoManager 服务，先释放。
     *
     * @param cacheWithPlay 边播边缓存（这里只记录）
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().releaseMediaPlayer();
            GSYVideoManager.instance().setListener(null);
            removeTextureView();
        }
        mCache = cacheWithPlay;
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        mHadPrepared = false;
        mHadPlay = false;
        mCurrentState = CURRENT_STATE_NORMAL;
        setStateAndUi(CURRENT_STATE_NORMAL);
        // setUp always returns true in this stub, whereas the library's setUp can return false
        // without resetting the player.
        return true;
    }

    /** 按开始按钮：回调 onClickStartIcon（NORMAL）或 onClickStartError（其他），然后加载 */
    protected void startButtonLogic() {
        if (mVideoAllCallBack != null && mCurrentState == CURRENT_STATE_NORMAL) {
            mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
        } else if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    protected void prepareVideo() {
        startPrepare();
    }

    /** 结束别的播放器，请 GSYVideoManager 为本播放器加载 mUrl，进入 PREPAREING */
    protected void startPrepare() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null) {
            manager.listener().onCompletion();
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        manager.setListener(this);
        mHadPrepared = false;
        addTextureView();
        manager.prepare(mUrl);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    protected void startAfterPrepared() {
        GSYVideoManager.instance().start();
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            onVideoPause();
        }
    }

    // ------------------------------------------------------------------ GSYMediaPlayerListener

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mHadPrepared = true;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        if (!mStartAfterPrepared) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            return;
        }
        startAfterPrepared();
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        removeTextureView();
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() == this) {
            manager.setListener(null);
        }
        if (manager.lastListener() == this) {
            manager.setLastListener(null);
        }
        mHadPrepared = false;
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    /** 暂停（页面 onPause 时调用）；还在加载时记下，加载完再暂停 */
    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        }
        if (isCurrentMediaListener() && GSYVideoManager.instance().isPlaying()) {
            GSYVideoManager.instance().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** 从暂停恢复（页面 onResume 时调用） */
    @Override
    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            GSYVideoManager.instance().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** 释放：本播放器正在被服务时结束全部播放 */
    public void release() {
        if (isCurrentMediaListener()) {
            GSYVideoManager.releaseAllVideos();
        }
        mHadPlay = false;
    }

    protected boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    // ------------------------------------------------------------------ 渲染面

    /** 在 surface_container 里放一个 TextureView，它的 Surface 事件转给下面几个钩子 */
    protected void addTextureView() {
        if (mTextureViewContainer == null) {
            return;
        }
        removeTextureView();
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurface = new Surface(surfaceTexture);
                // onSurfaceAvailable has an empty body in this stub, so the new Surface never
                // reaches GSYVideoManager; in the library the base view hands it to the manager as
                // the display.
                onSurfaceAvailable(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                onSurfaceSizeChanged(mSurface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                onSurfaceDestroyed(mSurface);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                onSurfaceUpdated(mSurface);
            }
        });
        mTextureViewContainer.addView(mTextureView, 0,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    protected void removeTextureView() {
        if (mTextureViewContainer != null && mTextureView != null) {
            mTextureViewContainer.removeView(mTextureView);
        }
        mTextureView = null;
    }

    /** 渲染面可用 */
    public void onSurfaceAvailable(Surface surface) {
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    public boolean onSurfaceDestroyed(Surface surface) {
        if (surface != null) {
            surface.release();
        }
        mSurface = null;
        return true;
    }

    /** 渲染面有新的一帧 */
    public void onSurfaceUpdated(Surface surface) {
    }

    // ------------------------------------------------------------------ 属性

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }
}
