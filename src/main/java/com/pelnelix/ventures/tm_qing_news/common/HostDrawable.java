/*
 * Returns drawable and mipmap resource ids for play/pause icons and placeholder images, chosen by
 * a static host name set through setHostName. When the name equals NM_HOST_NAME, each getter
 * returns its _nm variant. Otherwise, including before setHostName is ever called, it returns the
 * default resource. HOST_NAME is a public key constant that nothing here reads.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.text.TextUtils;

import com.pelnelix.ventures.tm_qing_news.R;

public class HostDrawable {

    public static final String HOST_NAME = "check_host_name";
    //内蒙古
    private static final String NM_HOST_NAME = "cyy_nmg";

    /**
     * Static and shared, so one setHostName call changes every lookup that follows, anywhere in
     * the app.
     */
    private static String hostName = "";

    public static void setHostName(String name) {
        hostName = name;
    }

    /**
     * 视频播放图标
     *
     * @return
     */
    public static int getPlayIcon() {
        // Every getter uses this same test; an empty or unset name always yields the default
        // resource.
        if (!TextUtils.isEmpty(hostName) && NM_HOST_NAME.equals(hostName)) {
            return R.drawable.video_click_play_selector_nm;
        }
        return R.drawable.video_click_play_selector;
    }

    /**
     * 视频暂停图标
     *
     * @return
     */
    public static int getPauseIcon() {
        if (!TextUtils.isEmpty(hostName) && NM_HOST_NAME.equals(hostName)) {
            return R.drawable.video_click_pause_selector_nm;
        }
        return R.drawable.video_click_pause_selector;
    }

    /**
     * 首页中部大图默认图
     *
     * @return
     */
    public static int getHorizantalDefaultImg() {
        if (!TextUtils.isEmpty(hostName) && NM_HOST_NAME.equals(hostName)) {

            return R.mipmap.tm_qing_news_image_details_nm;
        }
        return R.mipmap.tm_qing_news_image_details;
    }

    /**
     * 首页中部新闻栏目图片
     *
     * @return
     */
    public static int getHorizantalRoundDefaultImg() {
        if (!TextUtils.isEmpty(hostName) && NM_HOST_NAME.equals(hostName)) {

            return R.mipmap.tm_qing_news_image_details_nm_round;
        }
        // Without the nm host, the round variant falls back to the same square image that
        // getHorizantalDefaultImg returns.
        return R.mipmap.tm_qing_news_image_details;
    }

    /**
     * 首页下部列表的直角默认图
     *
     * @return
     */
    public static int getItemDefaultImg() {
        if (!TextUtils.isEmpty(hostName) && NM_HOST_NAME.equals(hostName)) {
            return R.mipmap.tm_qing_news_placeholder_nm;
        }
        return R.mipmap.tm_qing_news_placeholder;
    }

    /**
     * 首页下部列表的圆角默认图
     *
     * @return
     */
    public static int getItemRoundDefaultImg() {
        if (!TextUtils.isEmpty(hostName) && NM_HOST_NAME.equals(hostName)) {
            return R.mipmap.tm_qing_news_placeholder_nm_round;
        }
        // As with the horizontal image, only the nm host has a separate rounded placeholder; the
        // default is the square one.
        return R.mipmap.tm_qing_news_placeholder;
    }


}
