// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which Maven does not serve: keeps player state, decodes no media.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

/**
 * 播放器的控件部分：按布局里的 id 找出开始按钮、封面、标题栏、底栏等，按状态切换它们的显示，
 * 处理开始按钮、单击（显示/隐藏控件）和双击（暂停/继续）。各状态的具体界面由子类实现。
 */
public abstract class GSYVideoControlView extends GSYVideoView {

    private static final String TAG = "GSYVideoControlView";

    // 这些控件在 init() 里（父类构造期间）赋值，所以不能带初始值，否则会被字段初始化清掉
    protected View mStartButton;
    protected View mThumbImageView;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mLoadingProgressBar;
    protected SeekBar mProgressBar;
    protected ImageView mFullscreenButton;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ImageView mBackButton;
    protected ImageView mLockScreen;
    protected ProgressBar mBottomProgressBar;
    protected TextView mTitleTextView;
    private GestureDetector mGestureDetector;
    private Runnable mDismissControlViewRunnable;

    /** 播放中控件显示多久后自动隐藏，毫秒 */
    protected int mDismissControlTime = 2500;
    /** 非全屏时是否允许滑动手势（这里只记录） */
    protected boolean mIsTouchWiget = true;
    /** 全屏时是否允许滑动手势（这里只记录） */
    protected boolean mIsTouchWigetFull = true;
    protected boolean mLockCurScreen = false;
    protected boolean mNeedLockFull = false;

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = findViewById(R.id.start);
        mTitleTextView = asType(findViewById(R.id.title), TextView.class);
        mBackButton = asType(findViewById(R.id.back), ImageView.class);
        mFullscreenButton = asType(findViewById(R.id.fullscreen), ImageView.class);
        // The seek bar is only looked up here, and resetProgressAndTime sets it back to zero. No
        // listener is attached, so dragging it does not seek. The library's control view listens
        // to the seek bar and seeks playback when a drag ends.
        mProgressBar = asType(findViewById(R.id.progress), SeekBar.class);
        mCurrentTimeTextView = asType(findViewById(R.id.current), TextView.class);
        mTotalTimeTextView = asType(findViewById(R.id.total), TextView.class);
        mBottomContainer = asType(findViewById(R.id.layout_bottom), ViewGroup.class);
        mTopContainer = asType(findViewById(R.id.layout_top), ViewGroup.class);
        mThumbImageViewLayout = asType(findViewById(R.id.thumb), RelativeLayout.class);
        mLockScreen = asType(findViewById(R.id.lock_screen), ImageView.class);
        mLoadingProgressBar = findViewById(R.id.loading);
        mBottomProgressBar = asType(findViewById(R.id.bottom_progressbar), ProgressBar.class);

        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(v -> {
                if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                        || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                    clickStartIcon();
                } else {
                    onClickUiToggle();
                }
            });
        }
        mDismissControlViewRunnable = () -> {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                hideAllWidget();
                setViewShowState(mLockScreen, GONE);
            }
        };
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, GSYVideoControlView.this);
                    } else {
                        mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, GSYVideoControlView.this);
                    }
                }
                onClickUiToggle();
                return true;
            }
        });
        if (mTextureViewContainer != null) {
            // Touches on the picture only give single taps (show or hide the controls) and double
            // taps (pause or resume). The library's control view also turns drags into seeking,
            // volume changes and brightness changes when touch gestures are enabled.
            mTextureViewContainer.setOnTouchListener((v, event) -> {
                if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
                    onClickUiToggle();
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                return true;
            });
        }
    }

    private static <T> T asType(View view, Class<T> type) {
        return type.isInstance(view) ? type.cast(view) : null;
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean set = super.setUp(url, cacheWithPlay, title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return set;
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        startDismissControlViewTimer();
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelDismissControlViewTimer();
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PAUSE:
                cancelDismissControlViewTimer();
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelDismissControlViewTimer();
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                cancelDismissControlViewTimer();
                changeUiToError();
                break;
            default:
                break;
        }
    }

    private void resetProgressAndTime() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(0);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText("00:00");
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText("00:00");
        }
    }

    /**
     * 开始按钮：NORMAL/ERROR 时开始（移动网络下先询问），PLAYING 时暂停，PAUSE 时继续，播完时重播。
     */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            Log.e(TAG, "no url");
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (isShowNetConfirm()) {
                showWifiDialog();
                return;
            }
            startButtonLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            GSYVideoManager.instance().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                }
            }
            GSYVideoManager.instance().start();
            mHadPlay = true;
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButtonLogic();
        }
    }

    /** 网络地址、且不能确定连着 Wi-Fi 时先询问 */
    protected boolean isShowNetConfirm() {
        return mNeedShowWifiTip && mOriginUrl != null
                && !mOriginUrl.startsWith("file") && !mOriginUrl.startsWith("android.resource")
                && !CommonUtil.isWifiConnected(getContext());
    }

    /** 移动网络提示，确认后 startPlayLogic() */
    protected void showWifiDialog() {
        startPlayLogic();
    }

    /** 双击：暂停/继续 */
    protected void touchDoubleUp() {
        if (!mHadPlay) {
            return;
        }
        clickStartIcon();
    }

    /** 单击画面：在“显示控件”和“隐藏控件”之间切换 */
    protected void onClickUiToggle() {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        boolean shown = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE;
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (shown) {
                changeUiToPrepareingClear();
            } else {
                changeUiToPreparingShow();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (shown) {
                changeUiToPlayingClear();
            } else {
                changeUiToPlayingShow();
                startDismissControlViewTimer();
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (shown) {
                changeUiToPauseClear();
            } else {
                changeUiToPauseShow();
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (shown) {
                changeUiToCompleteClear();
            } else {
                changeUiToCompleteShow();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (shown) {
                changeUiToPlayingBufferingClear();
            } else {
                changeUiToPlayingBufferingShow();
            }
        }
    }

    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        if (mDismissControlViewRunnable != null) {
            postDelayed(mDismissControlViewRunnable, mDismissControlTime);
        }
    }

    protected void cancelDismissControlViewTimer() {
        if (mDismissControlViewRunnable != null) {
            removeCallbacks(mDismissControlViewRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelDismissControlViewTimer();
        super.onDetachedFromWindow();
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected abstract void hideAllWidget();

    protected abstract void updateStartImage();

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToError();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToClear();

    protected abstract void changeUiToPrepareingClear();

    protected abstract void changeUiToPlayingClear();

    protected abstract void changeUiToPauseClear();

    protected abstract void changeUiToPlayingBufferingClear();

    protected abstract void changeUiToCompleteClear();

    // ------------------------------------------------------------------ 控件访问

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    /** 把封面 View 放进封面层（替换原有的） */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout == null || view == null) {
            return;
        }
        mThumbImageView = view;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }
}
