/*
 * Holds a player status code and passes each change to registered listeners; subclasses call
 * setStatus and may override it to react first.
 */
package com.ixnevex.fc.musicplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放状态与状态监听
 */
public abstract class BaseMusicPlayer {

    /** 空闲：播放完成或出错 */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    /** 播放服务已关闭，播放器已释放 */
    public static final int STATUS_RELEASED = 4;

    public interface OnStatusChangeListener {
        void onStatusChange(int status);
    }

    /**
     * Copy-on-write lets a listener register others during dispatch without breaking the loop.
     */
    private final List<OnStatusChangeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as RELEASED until a subclass reports otherwise.
     */
    private int mStatus = STATUS_RELEASED;

    /**
     * 同一个监听只登记一次
     */
    public void registerStatusChangeListener(OnStatusChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public int getStatus() {
        return mStatus;
    }

    protected void setStatus(int status) {
        // Listeners are notified even when the status is unchanged.
        mStatus = status;
        for (OnStatusChangeListener listener : mListeners) {
            listener.onStatusChange(status);
        }
    }
}
