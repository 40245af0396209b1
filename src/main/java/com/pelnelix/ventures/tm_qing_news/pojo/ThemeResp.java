/*
 * List of topics, each with id, name, description, comma-separated images, page address and
 * creation time.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 专题列表：{"code":200,"message":"","data":[ThemeList...]}
 */
public class ThemeResp extends BaseResult {

    public List<ThemeList> data;

    /**
     * 一个专题
     */
    public static class ThemeList {

        public int themeId;
        public String themeName;
        public String desc;
        /**
         * 专题图片，多张以逗号分隔
         */
        public String themeImg;
        public String h5Url;
        /**
         * Creation time kept as the raw server string.
         */
        public String create_time;
    }
}
