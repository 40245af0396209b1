/*
 * Plate list for a column page. Each Plate carries its content lists (serviceLists,
 * matrixListInfos, topicList) and two config objects: TemplateConf names the display style and
 * ExtendStyle holds layout switches. Ratio fields are strings in forms like "w:h" or "1.5" that
 * readers must parse. Every nested type is Serializable. discoverPageIndex is transient, so Java
 * serialization leaves it out and it reads back as 0.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目页的板块列表：{"code":200,"message":"","data":[Plate...]}
 */
public class Plates extends BaseResult {

    public List<Plate> data;

    /**
     * 一个板块（轮播、快讯、服务、专题……），由 templateConf.style 决定展示样式
     */
    public static class Plate implements Serializable {

        public int plateId;
        public String plateName;
        public String icon;
        public String headIcon;
        /**
         * 1：显示板块头部
         */
        public int isShowHeader;
        /**
         * 板块内容
         */
        public List<Information> serviceLists;
        /**
         * Compared through MatrixListInfo's id, name and logo equality.
         */
        public List<MatrixListInfo> matrixListInfos;
        public List<TopicDatas> topicList;
        /**
         * 轮播宽高比，格式 "w:h"
         */
        public String bannerProportion;
        /**
         * 2：选中指示点为圆角矩形
         */
        public int bannerStyle;
        /**
         * 指示点直径（dp）
         */
        public String bannerSize;
        /**
         * 指示点位置：1 左下，2 居中，3 右下
         */
        public String bannerPosition;
        /**
         * 1：自动滚动
         */
        public int slide;
        public TemplateConf templateConf;
        /**
         * NewsTitle.jxWH and jxRow come from this object's widthHeight and row; isMore and the
         * more-link fields duplicate the ones on NewsTitle.
         */
        public ExtendStyle extendStyle;
        /**
         * 当前页码（界面状态，不来自服务端）
         */
        public transient int discoverPageIndex;
    }

    /**
     * 板块模板
     */
    public static class TemplateConf implements Serializable {
        /**
         * The value NewsTitle.style takes for this plate's title row.
         */
        public String style;
    }

    /**
     * 板块扩展样式
     */
    public static class ExtendStyle implements Serializable {
        /**
         * 轮播宽高比，格式 "w:h"
         */
        public String dynamicRate;
        /**
         * 0：标题在图上，1：不显示标题
         */
        public int isTitleShown;
        /**
         * 1：去掉顶部间距
         */
        public int isRemoveMargintop;
        /**
         * 快讯：1 外阴影，无背景图
         */
        public int kuaixunIsShadow;
        /**
         * 快讯图标宽高比，格式 "a:b"
         */
        public String kuaixunProportion;
        /**
         * 宽高比，例如 "1.5"
         */
        public String widthHeight;
        /**
         * 一屏显示的条目数
         */
        public int numInScreen;
        /**
         * 1：点击进入视频详情
         */
        public int isVideoDetail;
        /**
         * 1：有边框
         */
        public int border;
        /**
         * 1：显示"更多"
         */
        public int isMore;
        /**
         * "更多"打开的原生页面地址及参数
         */
        public String moreAndroidUrl;
        /**
         * Goes together with moreAndroidUrl when the "more" entry opens.
         */
        public String moreAndroidParam;
        /**
         * 每行条目数
         */
        public int row;
    }
}
