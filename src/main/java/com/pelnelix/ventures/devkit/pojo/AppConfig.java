/*
 * Gson model of the app configuration response: a config id plus a nested Config read from the
 * config_json key. Config gathers display switches, colours, logos, plate counts, share and scan
 * settings, and storage settings for several cloud services (buckets, endpoints, keys and
 * domains). Keys missing from the JSON leave fields at Java defaults, which are 0 for int, false
 * for boolean and null for String and List. Several fields are named differently from their JSON
 * keys, so match server data by the SerializedName value, not by the field name.
 */
package com.pelnelix.ventures.devkit.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class AppConfig {
    @SerializedName("config_id")
    public int configId;
    /**
     * Gson binds this only when config_json holds a JSON object; its members are mapped into
     * Config by the annotations below.
     */
    @SerializedName("config_json")
    public Config config;

    public static class Config {
        /**
         * The JSON key is_show_program binds to showMenu; the names differ.
         */
        @SerializedName("is_show_program")
        public int showMenu;
        @SerializedName("showWay")
        public int showWay;
        @SerializedName("autoCloseTime")
        public int autoCloseTime;
        @SerializedName("showTimes")
        public int showTimes;
        @SerializedName("shortcutsImage")
        public String shortcutsImage;
        /**
         * infoShortcutsWay is a String, while the related infoShortcuts flag is a boolean; each
         * must arrive in the JSON type its field declares.
         */
        @SerializedName("infoShortcutsWay")
        public String infoShortcutsWay;
        @SerializedName("infoShortcuts")
        public boolean infoShortcuts;
        @SerializedName("infoShortIcon")
        public String infoShortIcon;
        @SerializedName("cloudCompany")
        public String cloudCompany;
        @SerializedName("report_url")
        public String report_url;
        /**
         * The four huawei_obs_* keys form one group of storage settings: the secret key, the key
         * id, the bucket and the server.
         */
        @SerializedName("huawei_obs_secret_access_key")
        public String huaweiObsSecretAccessKey;
        @SerializedName("huawei_obs_access_key_id")
        public String huaweiObsAccessKeyId;
        @SerializedName("huawei_obs_Bucket")
        public String huaweiObsBucket;
        @SerializedName("huawei_obs_server")
        public String huaweiObsServer;

        @SerializedName("pic_proportion")
        public String picProportion;
        @SerializedName("theme_alias")
        public String themeAlias;
        @SerializedName("top_alias")
        public String topAlias;
        /**
         * The ecloud_* keys (endpoint, bucket, secret key, key id, domain) share names with the
         * ecloud fields that OosUploader reads from OssConfig.
         */
        @SerializedName("ecloud_endpoint")
        public String ecloudEndpoint;
        @SerializedName("ecloud_Bucket")
        public String ecloudBucket;
        @SerializedName("webview_userAgent")
        public String userAgent;
        @SerializedName("is_video_commentInput")
        public boolean is_video_commentInput;
        @SerializedName("ecloud_secretAccessKey")
        public String ecloudSecretAccessKey;
        @SerializedName("ecloud_accessKeyId")
        public String ecloudAccessKeyId;
        @SerializedName("ecloud_domain")
        public String ecloudDomain;
        @SerializedName("saas_domain")
        public String saasDomain;
        @SerializedName("tag_color")
        public String tagColor;
        @SerializedName("ad_custom_txt")
        public String adCustomTxt;
        @SerializedName("camera_color")
        public String cameraColor;
        /**
         * The JSON key sub_color binds to helpColor.
         */
        @SerializedName("sub_color")
        public String helpColor;
        @SerializedName("is_video_transferBtn")
        public boolean is_video_transferBtn;
        @SerializedName("siteHomeLogo")
        public String siteHomeLogo;
        @SerializedName("live_version")
        public String liveVersion;
        /**
         * The bucket and endpoint keys carry no provider prefix, unlike the huawei_obs_* and
         * ecloud_* groups.
         */
        @SerializedName("bucket")
        public String bucket;
        @SerializedName("endpoint")
        public String endpoint;
        @SerializedName("siteLogo")
        public String siteLogo;
        @SerializedName("externalLink")
        public String externalLink;
        @SerializedName("hotPlateId")
        public String hotPlateId;
        /**
         * Each element of effectiveDate must be a JSON string; the list stays null when the key is
         * absent.
         */
        @SerializedName("effectiveDate")
        public List<String> effectiveDate;
        @SerializedName("customDomain")
        public String customDomain;
        /**
         * Three plate settings follow: fixed_plate_count binds to fixedCount, default_plate_count
         * to defaultCount, and default_show_plate_count to defaultIndex.
         */
        @SerializedName("fixed_plate_count")
        public int fixedCount;
        @SerializedName("default_plate_count")
        public int defaultCount;
        @SerializedName("default_show_plate_count")
        public int defaultIndex;
        @SerializedName("top_right_icon")
        public String topRightIcon;
        @SerializedName("is_video_study")
        public boolean isVideoStudy;
        @SerializedName("topStyle")
        public int topStyle;
        @SerializedName("showCurTabLine")
        public boolean showCurTabLine;
        @SerializedName("hot_top_logo")
        public String hotTopLogo;
        @SerializedName("appSiteName")
        public String appSiteName;
        @SerializedName("projection_switch")
        public boolean projectionSwitch;
        @SerializedName("shareLogo")
        public String shareLogo;
        /**
         * The JSON key default_city binds to area.
         */
        @SerializedName("default_city")
        public String area;
        /**
         * The JSON key scan_white_list binds to whiteList; it is null when absent, so callers must
         * check before iterating.
         */
        @SerializedName("scan_white_list")
        public List<String> whiteList;
        @SerializedName("editorSwitch")
        public boolean editorSwitch;
        @SerializedName("reporterSwitch")
        public boolean reporterSwitch;
        @SerializedName("matrixSwitch")
        public boolean matrixSwitch;
        /**
         * androidParams and androidAds are read as plain strings; any structure inside them is not
         * parsed by this class.
         */
        @SerializedName("androidParams")
        public String androidParams;
        @SerializedName("androidAds")
        public String androidAds;
        @SerializedName("topRightImage")
        public String topRightImage;
        @SerializedName("topRightUrl")
        public String topRightUrl;
        @SerializedName("isNORestrictThumbs")
        public boolean isNORestrictThumbs;
        @SerializedName("isEnableMedia")
        public boolean isEnableMedia;
        @SerializedName("isEnableCommentNum")
        public boolean isEnableCommentNum;
        @SerializedName("isEnableLikeNum")
        public boolean isEnableLikeNum;
        @SerializedName("isEnableScanNum")
        public boolean isEnableScanNum;
        @SerializedName("classSwitch")
        public boolean classSwitch;
        @SerializedName("isShowThemePic")
        public boolean isShowThemePic;
        @SerializedName("isShowClassTag")
        public boolean isShowClassTag;
        @SerializedName("isShowMention")
        public boolean isShowMention;
        @SerializedName("isShowMatrixClassTopicGroup")
        public boolean isShowMatrixClassTopicGroup;
        @SerializedName("matrixLogo")
        public String matrixLogo;
        @SerializedName("isShowLogoAndName")
        public boolean isShowLogoAndName;
        @SerializedName("plate_highlight")
        public boolean plateHighlight;
        @SerializedName("detailShowLogo")
        public boolean detailShowLogo;
        @SerializedName("pic_type")
        public String picType;

        /**
         * With no annotation, Gson binds the JSON key "header". Because values are typed Object,
         * nested objects become maps and numbers become Double.
         */
        public Map<String, Object> header;


    }

    /**
     * Static fields are skipped by Gson, so these constants are never read from or written to
     * JSON.
     */
    public static final String Y_J = "yj";
    public static final String Z_J = "zj";
}
