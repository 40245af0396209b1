/*
 * Wraps one shared Gson instance. Parsing returns null on empty input, and also on any parse
 * failure after printing the stack trace.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Gson 的简单封装：解析失败返回 null
 */
public class JsonUtils {

    /**
     * One Gson instance is reused by every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
