/*
 * Shared item model for lists, banners and services. It carries server fields plus the local flags
 * isPlaying and isRead, which the UI sets. Readers must split the comma-separated image strings in
 * thumbnail and informationImg. Equality and hash use informationId alone, so indexOf, contains
 * and sets match an item whatever its local flags, style or nested info.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯条目（列表、轮播、服务等共用）
 */
public class Information implements Serializable {

    public int informationId;
    public int plateId;
    /**
     * 所在页面（栏目页）的 id，音频播放用来区分页面
     */
    public int pid;
    public String informationTitle;
    /**
     * 缩略图，多张以逗号分隔
     */
    public String thumbnail;
    public String contentAudioUrl;
    /**
     * 音频是否正在播放（本地状态）
     */
    public boolean isPlaying;
    /**
     * 是否已读（本地状态，来自浏览历史）
     */
    public boolean isRead;

    /**
     * 条目图片，多张以逗号分隔
     */
    public String informationImg;
    public String intro;
    public String time;
    /**
     * 来源
     */
    public String resource;
    public String stateTime;
    public String h5url;
    public String keyWords;
    /**
     * 条目样式，例如 three_image、live_horizontally、live_vertical、jx_banner、news_service16
     */
    public String style;
    /**
     * 1：置顶
     */
    public int top;
    /**
     * 1：广告
     */
    public int isAdv;
    public List<AdvertisResp> advertisResps;
    /**
     * 宽高比定义（例如 "16:9"），由 NewsUtils.getWidthHeight 换算
     */
    public String defineNum;
    /**
     * 主题色，例如 "#FF0000"，可为空
     */
    public String themeColor;
    /**
     * 模块名，直播为 "fslive"
     */
    public String moduleName;
    public LiveModuleInfo moduleInfo;
    public VideoInfo videoInfo;
    public InformationExtend informationExtend;
    /**
     * 政库条目的 id
     */
    public int used_id;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return informationId == ((Information) o).informationId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, consistent with equals: two items with id 5 always land in the
        // same bucket and compare equal.
        return informationId;
    }
}
