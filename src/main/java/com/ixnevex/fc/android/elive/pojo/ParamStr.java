/*
 * Gson model holding room, plate and plate-live ids; absent keys stay 0.
 */
package com.ixnevex.fc.android.elive.pojo;

import com.google.gson.annotations.SerializedName;

public class ParamStr {

    @SerializedName("room_id")
    public long roomId;
    @SerializedName("plate_id")
    public long plateId;
    @SerializedName("plate_live_id")
    public long plateLiveId;
}
