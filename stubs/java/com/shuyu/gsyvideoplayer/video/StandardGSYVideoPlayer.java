// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which Maven does not serve: keeps player state, decodes no media.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import moe.codeest.enviews.ENDownloadView;

/**
 * 标准播放器界面：各状态下显示哪些控件、开始按钮的图标、移动网络提示。
 * 子类用 getLayoutId() 给出自己的布局；返回 0 时用代码搭一个默认界面。
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The stub returns 0 so that the base class builds the controls in code through
        // onCreateDefaultLayout. The library's StandardGSYVideoPlayer instead returns its own
        // bundled standard layout resource.
        return 0;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /** 默认界面：画面层、封面层、顶栏（返回、标题）、底栏（时间、进度、全屏）、开始按钮、加载动画、底部进度条 */
    @Override
    protected void onCreateDefaultLayout(Context context) {
        setBackgroundColor(Color.BLACK);
        FrameLayout surface = new FrameLayout(context);
        surface.setId(R.id.surface_container);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout thumb = new RelativeLayout(context);
        thumb.setId(R.id.thumb);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setId(R.id.layout_top);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x66000000);
        ImageView back = new ImageView(context);
        back.setId(R.id.back);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setVisibility(GONE);
        top.addView(back, new LinearLayout.LayoutParams(dp(40), dp(40)));
        TextView title = new TextView(context);
        title.setId(R.id.title);
        title.setTextColor(Color.WHITE);
        title.setSingleLine();
        top.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setId(R.id.layout_bottom);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        bottom.setVisibility(INVISIBLE);
        TextView current = new TextView(context);
        current.setId(R.id.current);
        current.setTextColor(Color.WHITE);
        current.setText("00:00");
        bottom.addView(current, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        SeekBar progress = new SeekBar(context);
        progress.setId(R.id.progress);
        bottom.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView total = new TextView(context);
        total.setId(R.id.total);
        total.setTextColor(Color.WHITE);
        total.setText("00:00");
        bottom.addView(total, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageView fullscreen = new ImageView(context);
        fullscreen.setId(R.id.fullscreen);
        fullscreen.setImageResource(android.R.drawable.ic_menu_crop);
        bottom.addView(fullscreen, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

        ImageView start = new ImageView(context);
        start.setId(R.id.start);
        start.setImageResource(android.R.drawable.ic_media_play);
        addView(start, new LayoutParams(dp(60), dp(60), Gravity.CENTER));

        ENDownloadView loading = new ENDownloadView(context);
        loading.setId(R.id.loading);
        loading.setVisibility(INVISIBLE);
        addView(loading, new LayoutParams(dp(28), dp(28), Gravity.CENTER));

        ProgressBar bottomProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgress.setId(R.id.bottom_progressbar);
        bottomProgress.setMax(100);
        bottomProgress.setVisibility(INVISIBLE);
        addView(bottomProgress, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));

        ImageView lock = new ImageView(context);
        lock.setId(R.id.lock_screen);
        lock.setImageResource(android.R.drawable.ic_lock_lock);
        lock.setVisibility(GONE);
        addView(lock, new LayoutParams(dp(40), dp(40), Gravity.CENTER_VERTICAL | Gravity.END));
    }

    /** 移动网络下询问是否继续播放；无从得知网络或不在 Activity 里时直接播放 */
    @Override
    protected void showWifiDialog() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (!CommonUtil.isNetworkAvailable(mContext) || activity == null || activity.isFinishing()) {
            startPlayLogic();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("您当前正在使用移动网络，继续播放将消耗流量")
                .setPositiveButton("继续播放", (dialog, which) -> {
                    dialog.dismiss();
                    startPlayLogic();
                })
                .setNegativeButton("停止播放", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(android.R.drawable.ic_media_pause);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(android.R.drawable.ic_dialog_alert);
            } else {
                imageView.setImageResource(android.R.drawable.ic_media_play);
            }
        }
    }

    private void startLoadingAnimation() {
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView downloadView = (ENDownloadView) mLoadingProgressBar;
            if (downloadView.getCurrentState() == ENDownloadView.STATE_PRE) {
                downloadView.start();
            }
        }
    }

    private void resetLoadingAnimation() {
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
    }

    /** 顶栏、底栏、开始键、加载圈、封面、底部进度条的显隐 */
    private void showWidgets(int top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, bottomProgress);
    }

    private void showLockIfFull() {
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
    }

    @Override
    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        showWidgets(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
        showLockIfFull();
        updateStartImage();
        resetLoadingAnimation();
    }

    @Override
    protected void changeUiToPreparingShow() {
        showWidgets(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        startLoadingAnimation();
    }

    @Override
    protected void changeUiToPlayingShow() {
        showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        showLockIfFull();
        resetLoadingAnimation();
        updateStartImage();
    }

    @Override
    protected void changeUiToPauseShow() {
        changeUiToPlayingShow();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        changeUiToPreparingShow();
    }

    @Override
    protected void changeUiToCompleteShow() {
        showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
        showLockIfFull();
        resetLoadingAnimation();
        updateStartImage();
    }

    @Override
    protected void changeUiToError() {
        showWidgets(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        showLockIfFull();
        resetLoadingAnimation();
        updateStartImage();
    }

    @Override
    protected void changeUiToClear() {
        showWidgets(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        resetLoadingAnimation();
    }

    @Override
    protected void changeUiToPrepareingClear() {
        showWidgets(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        startLoadingAnimation();
    }

    @Override
    protected void changeUiToPlayingClear() {
        changeUiToClear();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToPauseClear() {
        changeUiToPlayingClear();
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        showWidgets(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
        setViewShowState(mLockScreen, GONE);
        startLoadingAnimation();
        updateStartImage();
    }

    @Override
    protected void changeUiToCompleteClear() {
        showWidgets(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE);
        showLockIfFull();
        resetLoadingAnimation();
        updateStartImage();
    }
}
