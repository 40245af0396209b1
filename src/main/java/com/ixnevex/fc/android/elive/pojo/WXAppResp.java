/*
 * Gson model with a path, an integer type and a userName; missing keys leave null or 0.
 */
package com.ixnevex.fc.android.elive.pojo;

import com.google.gson.annotations.SerializedName;

public class WXAppResp {
    @SerializedName("path")
    public String path;

    @SerializedName("type")
    public int type;

    @SerializedName("userName")
    public String userName;
}
