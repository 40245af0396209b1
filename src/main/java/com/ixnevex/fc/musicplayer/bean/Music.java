/*
 * Plain data holder for one audio track; each setter returns this so a track can be built in one
 * chained expression.
 */
package com.ixnevex.fc.musicplayer.bean;

/**
 * 一首音频：地址、标题、简介与封面，setter 可链式调用
 */
public class Music {

    /**
     * MusicPlayer plays an entry only when this is non-empty.
     */
    private String url;
    private String title;
    private String summary;
    private String thumbnail;

    public String getUrl() {
        return url;
    }

    public Music setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Music setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSummary() {
        return summary;
    }

    public Music setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Music setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }
}
