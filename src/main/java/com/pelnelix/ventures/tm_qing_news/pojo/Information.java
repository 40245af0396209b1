package com.pelnelix.ventures.tm_qing_news.pojo;

public class Information {

    public int informationId;
    public int plateId;
    public int pid;
    public String informationTitle;
    public String thumbnail;
    public String contentAudioUrl;
    public boolean isPlaying;
    public boolean isRead;
}
