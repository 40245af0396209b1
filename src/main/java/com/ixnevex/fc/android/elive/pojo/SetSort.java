/*
 * Gson model pairing an action string with a string-to-string map read from the key data.
 */
package com.ixnevex.fc.android.elive.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SetSort {
    @SerializedName("action")
    public String action;
    @SerializedName("data")
    public Map<String, String> maps;
}
