/*
 * Plain payload with public int fields and no logic; the sender fills the current and previous
 * plate ids and pid before posting.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 音频切换事件（EventBus）：正在播放的条目变了
 */
public class AudioChangeEvent {

    public int nowPlayingAudioPlateId;
    public int nowPlateId;
    public int lastAudioPlateId;
    public int lastPlateId;
    public int pid;
}
