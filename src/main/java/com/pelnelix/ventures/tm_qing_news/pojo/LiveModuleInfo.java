package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 直播模块信息（moduleName 为 fslive 的条目）
 */
public class LiveModuleInfo implements Serializable {

    public String name;
    /**
     * 开始、结束时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public String startTime;
    public String endTime;
    /**
     * 直播状态：1 预告，2 直播中，其他 回放
     */
    public int status;
    public String liveCover;
    public String source;
    public String sourceLogo;
    public List<LiveStream> liveStreams;
    /**
     * 是否正在播放（本地状态）
     */
    public boolean isPlaying;
}
