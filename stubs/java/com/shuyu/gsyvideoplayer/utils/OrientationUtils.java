// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which Maven does not serve: keeps player state, decodes no media.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 按设备方向旋转 Activity（全屏播放时横屏）。setEnable(false) 时不跟随；
 * setRotateWithSystem(true) 时只在系统开着自动旋转时跟随。
 */
public class OrientationUtils {

    private static final int PORTRAIT = 0;
    private static final int LANDSCAPE = 1;
    private static final int REVERSE_LANDSCAPE = 2;

    private final Activity mActivity;
    /**
     * The player is stored here but nothing in this stub ever reads it, so turning the screen
     * changes nothing on the player; the library's OrientationUtils also switches the player's
     * fullscreen button icon when it rotates.
     */
    private final GSYBaseVideoPlayer mVideoPlayer;
    private OrientationEventListener mOrientationEventListener;
    private boolean mEnable = true;
    private boolean mRotateWithSystem = true;
    /** 当前是否横屏：0 竖屏，1 横屏，2 反向横屏 */
    private int mIsLand = PORTRAIT;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer gsyVideoPlayer) {
        mActivity = activity;
        mVideoPlayer = gsyVideoPlayer;
        init();
    }

    private void init() {
        if (mActivity == null) {
            return;
        }
        mOrientationEventListener = new OrientationEventListener(mActivity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!mEnable || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (mRotateWithSystem && Settings.System.getInt(mActivity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
                    return;
                }
                if (rotation <= 30 || rotation >= 330) {
                    if (mIsLand != PORTRAIT) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mIsLand = PORTRAIT;
                    }
                } else if (rotation >= 230 && rotation <= 310) {
                    if (mIsLand != LANDSCAPE) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mIsLand = LANDSCAPE;
                    }
                } else if (rotation > 30 && rotation < 95) {
                    if (mIsLand != REVERSE_LANDSCAPE) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        mIsLand = REVERSE_LANDSCAPE;
                    }
                }
            }
        };
        mOrientationEventListener.enable();
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (mOrientationEventListener != null) {
            if (enable) {
                mOrientationEventListener.enable();
            } else {
                mOrientationEventListener.disable();
            }
        }
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    /**
     * 横屏时转回竖屏。
     *
     * @return 转屏时建议等待的毫秒数，本来就是竖屏时为 0
     */
    public int backToProtVideo() {
        if (mIsLand != PORTRAIT && mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = PORTRAIT;
            return 500;
        }
        return 0;
    }
}
