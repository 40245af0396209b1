/*
 * Gives each app install a device id: a random UUID with its dashes stripped, leaving 32 hex
 * characters. It is created on the first call and kept in private SharedPreferences.
 */
package com.pelnelix.ventures.devkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UUIDUtils {

    private static final String SP_NAME = "tm_devkit_uuid";
    private static final String KEY_UUID = "device_uuid";

    /**
     * 设备标识：第一次生成后保存，之后保持不变
     */
    public static String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A null result means no id is stored yet; an existing value, even an empty one, is
        // returned as it is.
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk in the background, but the in-memory preferences hold the value
            // at once, so later calls in this process return the same id.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
