/*
 * Reads and writes app-private SharedPreferences for the current user, the theme and title colors,
 * the base configuration and a share-report switch. Each call opens the same named preferences
 * file. Every getter returns a fixed default when its key was never written.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMUser;

/**
 * 用户、主题色与基础配置的本地存储
 */
public class TMSharedPUtil {

    private static final String SP_NAME = "tm_shared_p";
    private static final String KEY_USER = "tm_user";
    private static final String KEY_THEME_COLOR = "tm_theme_color";
    private static final String KEY_TITLE_TEXT_COLOR = "tm_title_text_color";
    private static final String KEY_BASE_CONFIG = "tm_base_config";
    private static final String KEY_SHARE_REPORT_SWITCH = "share_report_switch";

    private static final String DEFAULT_THEME_COLOR = "#D81E06";
    private static final String DEFAULT_TITLE_TEXT_COLOR = "#333333";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前用户；未登录时为游客（member_id 为 0、没有 token 的空用户），调用方直接读取其字段
     */
    public static TMUser getTMUser(Context context) {
        String json = sp(context).getString(KEY_USER, null);
        // A missing or empty entry yields a fresh TMUser, which is a guest with member_id 0 and no
        // token.
        if (TextUtils.isEmpty(json)) {
            return new TMUser();
        }
        // Gson matches the stored JSON keys to TMUser's field names, such as member_id.
        return new Gson().fromJson(json, TMUser.class);
    }

    public static String getTMThemeColor(Context context) {
        return sp(context).getString(KEY_THEME_COLOR, DEFAULT_THEME_COLOR);
    }

    /**
     * 主题色（"#RRGGBB"），应用取到服务端配置时写入
     */
    public static void saveTMThemeColor(Context context, String themeColor) {
        // apply writes to disk asynchronously, but the new value is visible to the next read right
        // away.
        sp(context).edit().putString(KEY_THEME_COLOR, themeColor).apply();
    }

    public static String getTMTitleTextColor(Context context) {
        return sp(context).getString(KEY_TITLE_TEXT_COLOR, DEFAULT_TITLE_TEXT_COLOR);
    }

    public static String getTMBaseConfigString(Context context) {
        // Returns an empty string, not null, when no configuration was saved.
        return sp(context).getString(KEY_BASE_CONFIG, "");
    }

    public static void saveShareReportSwitch(Context context, int reportSwitch) {
        sp(context).edit().putInt(KEY_SHARE_REPORT_SWITCH, reportSwitch).apply();
    }
}
