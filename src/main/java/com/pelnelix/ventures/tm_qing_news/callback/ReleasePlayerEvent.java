/*
 * Plain payload with no logic; the sender sets the plate ids and pid before posting.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 播放器已释放事件（EventBus）
 */
public class ReleasePlayerEvent {

    public int nowPlateId;
    public int nowPlayingAudioPlateId;
    public int pid;
}
