/*
 * Gson model of a configuration record: an integer configId plus a nested Config of site, logo and
 * display flags. Keys absent from the JSON leave Java defaults of false, 0 or null.
 */
package com.ixnevex.fc.android.elive.pojo;

import com.google.gson.annotations.SerializedName;

public class AppConfig {
    public static class Config {
        @SerializedName("access_key")
        public String accessKey;
        /**
         * The JSON key sub_color is read into helpColor; renaming the field is harmless, but the
         * annotation value must keep matching the JSON key.
         */
        @SerializedName("sub_color")
        public String helpColor;
        @SerializedName("isEnableCommentNum")
        public boolean isEnableCommentNum;
        @SerializedName("appSiteName")
        public String appSiteName;
        @SerializedName("isEnableLikeNum")
        public boolean isEnableLikeNum;
        @SerializedName("isEnableScanNum")
        public boolean isEnableScanNum;
        @SerializedName("matrixLogo")
        public String matrixLogo;
        @SerializedName("ad_custom_txt")
        public String adCustomTxt;
        @SerializedName("matrixSwitch")
        public boolean matrixSwitch;
        @SerializedName("shareLogo")
        public String shareLogo;
        @SerializedName("siteLogo")
        public String siteLogo;
        @SerializedName("live_version")
        public String liveVersion;
        @SerializedName("topStyle")
        public int topStyle;
        @SerializedName("saas_domain")
        public String saasDomain;
        @SerializedName("siteHomeLogo")
        public String siteHomeLogo;
        @SerializedName("isNORestrictThumbs")
        public boolean isNORestrictThumbs;

    }

    @SerializedName("config_id")
    public int configId;

    @SerializedName("config_json")
    public Config config;
}
