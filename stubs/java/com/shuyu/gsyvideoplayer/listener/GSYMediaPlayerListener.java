// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which Maven does not serve: keeps player state, decodes no media.
package com.shuyu.gsyvideoplayer.listener;

/**
 * GSYVideoManager 向当前播放器报告的媒体事件。
 */
public interface GSYMediaPlayerListener {

    void onPrepared();

    /** 播放被结束（换了别的播放器、releaseAllVideos 等），回到初始状态 */
    void onCompletion();

    void onError(int what, int extra);

    void onVideoPause();

    void onVideoResume();
}
