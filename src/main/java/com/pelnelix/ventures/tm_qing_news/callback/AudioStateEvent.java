/*
 * Plain payload: plate ids and pid, plus whether playback is running at the time of posting.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 音频播放/暂停状态事件（EventBus）
 */
public class AudioStateEvent {

    public int nowPlateId;
    public int nowPlayingAudioPlateId;
    public int pid;
    public boolean isPlaying;
}
