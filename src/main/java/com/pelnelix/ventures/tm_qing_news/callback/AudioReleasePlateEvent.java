/*
 * Plain payload with no logic; the sender fills the old plate ids and pid before posting.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 音频所在页面（pid）变化时，通知旧页面释放播放状态（EventBus）
 */
public class AudioReleasePlateEvent {

    public int oldPlateId;
    public int oldPlayingAudioPlateId;
    public int pid;
}
