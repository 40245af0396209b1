// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which Maven does not serve: keeps player state, decodes no media.
package com.shuyu.gsyvideoplayer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

/**
 * 全局唯一的“媒体服务”：同一时间只服务一个播放器（listener）。这里没有解码内核：
 * prepare 在主线程下一轮回报结果，地址为空回报错误，否则回报准备完成；start/pause 只记录状态。
 */
public class GSYVideoManager {

    private static final String TAG = "GSYVideoManager";

    /** 地址为空等无法播放时回报的错误码（同 MediaPlayer.MEDIA_ERROR_UNKNOWN） */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    private static GSYVideoManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GSYMediaPlayerListener mListener;
    private GSYMediaPlayerListener mLastListener;
    private String mPlayingUrl;
    private boolean mPlaying;
    private boolean mNeedMute;
    private List<VideoOptionModel> mOptionModelList;
    /** 每次 prepare/release 加一，过期的 prepare 结果不再回报 */
    private int mPrepareToken;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** 结束当前播放器的播放并释放媒体 */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.listener() != null) {
            manager.listener().onCompletion();
        }
        manager.releaseMediaPlayer();
    }

    public GSYMediaPlayerListener listener() {
        return mListener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        mListener = listener;
    }

    /** 全屏时原来的小播放器 */
    public GSYMediaPlayerListener lastListener() {
        return mLastListener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        mLastListener = lastListener;
    }

    public void prepare(final String url) {
        final int token = ++mPrepareToken;
        mPlayingUrl = url;
        mPlaying = false;
        // Options are only logged here, while the library hands each one to the IJK player through
        // setOption.
        if (mOptionModelList != null) {
            for (VideoOptionModel option : mOptionModelList) {
                Log.d(TAG, "option " + option.getCategory() + " " + option.getName() + "=" + option.getValueInt());
            }
        }
        mMainHandler.post(() -> {
            if (token != mPrepareToken || mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                mListener.onError(MEDIA_ERROR_UNKNOWN, 0);
            } else {
                mListener.onPrepared();
            }
        });
    }

    public void start() {
        // Only a flag: nothing plays, and no completion or buffering callback follows, unlike the
        // library.
        mPlaying = mPlayingUrl != null;
    }

    public void pause() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void releaseMediaPlayer() {
        mPrepareToken++;
        mPlayingUrl = null;
        mPlaying = false;
    }

    public boolean isNeedMute() {
        return mNeedMute;
    }

    public void setNeedMute(boolean needMute) {
        // Only stored here, while the library also sets the player's volume to zero.
        mNeedMute = needMute;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return mOptionModelList;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        mOptionModelList = optionModelList;
    }
}
