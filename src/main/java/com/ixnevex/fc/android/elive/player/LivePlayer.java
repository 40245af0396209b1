/*
 * Adapts a StandardGSYVideoPlayer for live playback. It uses its own layout, shows the Wi-Fi
 * prompt only on the first request in the process, ignores double taps, and forwards UI-toggle and
 * playing-state changes to optional listeners. Hide requests for the cover image
 * mThumbImageViewLayout that go through setViewShowState are blocked. The cover is hidden instead
 * when the video surface becomes available or updates, so it stays up until there is a picture.
 */
package com.ixnevex.fc.android.elive.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.ixnevex.fc.android.elive.R;

public class LivePlayer extends StandardGSYVideoPlayer {

    private OnClickUiToggleListener mOnClickUiToggleListener;

    /**
     * Static, so it is shared by every player in the process: once any player has asked, later
     * ones start playing without the prompt.
     */
    private static boolean sShowWifi = true;
    private OnPlayListener onPlayListener;

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void setOnClickUiToggleListener(OnClickUiToggleListener onClickUiToggleListener) {
        this.mOnClickUiToggleListener = onClickUiToggleListener;
    }

    public LivePlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LivePlayer(Context context) {
        super(context);
    }

    public LivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerPrepareBackgroundResource(int id) {
    }


    public void setPlayingBackgroundColor(int id) {
    }


    @Override
    public int getLayoutId() {

        return R.layout.elive_layout_live_player;
    }

    @Override
    protected void showWifiDialog() {
        // 只在第一次弹出提示，之后直接开始播放
        if (sShowWifi) {
            super.showWifiDialog();
        } else {
            startPlayLogic();
        }
        // Cleared after either branch, so a player in this process never shows the prompt a second
        // time.
        sShowWifi = false;
    }


    /**
     * This empty override makes a double tap do nothing, in place of the base player's handling.
     */
    @Override
    protected void touchDoubleUp() {}

    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
        // Runs after the base class has toggled its controls.
        if (null != mOnClickUiToggleListener)
            mOnClickUiToggleListener.onClickUiToggle();
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        //画面更新后隐藏封面
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        //封面只允许被设为可见，隐藏由上面的回调处理
        if (view == mThumbImageViewLayout && visibility != View.VISIBLE) {
            // The direct setVisibility calls in the surface callbacks bypass this filter, which is
            // what lets them hide the cover.
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        //非TextureView渲染时，画面可用后隐藏封面
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE &&
                mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // Called after the base class has switched to its playing UI, each time it does so.
        if(null != onPlayListener) {
            onPlayListener.onPlaying();
        }
    }

}
