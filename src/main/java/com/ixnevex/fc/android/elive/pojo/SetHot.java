/*
 * Gson model pairing an action string with a LiveGoods object read from the key data.
 */
package com.ixnevex.fc.android.elive.pojo;

import com.google.gson.annotations.SerializedName;

public class SetHot {
    @SerializedName("action")
    public String action;
    @SerializedName("data")
    public LiveGoods liveGoods;
}
