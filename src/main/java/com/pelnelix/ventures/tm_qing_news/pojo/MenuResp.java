/*
 * Publishing menu: the account flags identity and effect, the matrix id and the menu entries to
 * show.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 发布菜单
 */
public class MenuResp {

    /**
     * 0：没有矩阵号
     */
    public int identity;
    /**
     * 0：账号已冻结
     */
    public int effect;
    public int matrix_id;
    public List<MenuData> menuDataList;

    public static class MenuData {

        /**
         * 1 文章，2 图集，4 视频，6 直播，10 拍摄，11 趣问，99 稿件，-1 个人中心
         */
        public int type;
        public String title;

        /**
         * Declared explicitly because adding the two-argument constructor removes Java's implicit
         * no-argument one.
         */
        public MenuData() {
        }

        public MenuData(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }
}
