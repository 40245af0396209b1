// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which Maven does not serve: keeps player state, decodes no media.
package com.shuyu.gsyvideoplayer.listener;

/**
 * 播放器对外的回调。url 为原始地址，objects 依次为标题和播放器本身。
 */
public interface VideoAllCallBack {

    /** 开始加载 */
    void onStartPrepared(String url, Object... objects);

    /** 加载成功 */
    void onPrepared(String url, Object... objects);

    /** 点击了开始按钮（初始状态） */
    void onClickStartIcon(String url, Object... objects);

    /** 点击了开始按钮（错误状态） */
    void onClickStartError(String url, Object... objects);

    /** 点击了暂停 */
    void onClickStop(String url, Object... objects);

    /** 全屏时点击了暂停 */
    void onClickStopFullscreen(String url, Object... objects);

    /** 点击了继续 */
    void onClickResume(String url, Object... objects);

    /** 全屏时点击了继续 */
    void onClickResumeFullscreen(String url, Object... objects);

    /** 通过 startPlayLogic 开始播放（如点击封面） */
    void onClickStartThumb(String url, Object... objects);

    /** 点击了空白处 */
    void onClickBlank(String url, Object... objects);

    /** 全屏时点击了空白处 */
    void onClickBlankFullscreen(String url, Object... objects);

    /** 进入全屏 */
    void onEnterFullscreen(String url, Object... objects);

    /** 退出全屏 */
    void onQuitFullscreen(String url, Object... objects);

    /** 播放错误 */
    void onPlayError(String url, Object... objects);
}
