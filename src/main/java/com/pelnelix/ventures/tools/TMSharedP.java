/*
 * Static helpers that read and write string values in a named private SharedPreferences file.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

/**
 * 按文件名存取 SharedPreferences 中的字符串
 */
public class TMSharedP {

    public static void putString(Context context, String spName, String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * @return 保存的值；没有时为 ""
     */
    public static String getString(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
    }
}
