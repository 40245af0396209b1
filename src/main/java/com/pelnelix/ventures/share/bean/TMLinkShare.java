/*
 * Holds the fields of one link share and picks the image to send. getImageUrl skips null and empty
 * strings and returns null when thumb, logo and appLogo are all empty.
 */
package com.pelnelix.ventures.share.bean;

/**
 * 一次链接分享的内容。
 * 分享图按 thumb、logo、appLogo 的顺序取第一个非空的。
 */
public class TMLinkShare {

    private String title;
    private String description;
    private String url;
    /** 分享图（内容封面） */
    private String thumb;
    /** 内容图标，没有 thumb 时用 */
    private String logo;
    /** 应用图标，都没有时用 */
    private String appLogo;

    public TMLinkShare() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    /**
     * 实际使用的分享图
     */
    public String getImageUrl() {
        // Checks run in a fixed order, so a non-empty thumb always wins even when logo and appLogo
        // are also set.
        if (!isEmpty(thumb)) {
            return thumb;
        }
        if (!isEmpty(logo)) {
            return logo;
        }
        // An empty appLogo becomes null, so callers never get an empty string as the image. For
        // example, thumb null, logo "" and appLogo "" give null.
        return isEmpty(appLogo) ? null : appLogo;
    }

    /**
     * Only null and zero length count as empty; whitespace counts as content, so a thumb of " " is
     * returned as the image.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
