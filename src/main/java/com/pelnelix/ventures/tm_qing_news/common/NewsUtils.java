/*
 * Sets up the module for entry points that do not go through the app class, and turns the server's
 * "width:height" ratio strings into a single ratio.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;

public class NewsUtils {

    /**
     * 资讯模块的一次性初始化（可重复调用）：模块的页面由别的应用承载时（例如服务页 DoublePageFragment）
     * 不经过 TMNewsApp，这里补上 devkit 与阅读记录数据库
     */
    public static void initModule(Context context) {
        // A null context returns before either initialiser runs.
        if (context == null) {
            return;
        }
        TmDevkit.init(context);
        HistoryHelper.initDataBase(context);
    }

    /**
     * 后台配置的宽高比 "宽:高" 转成 宽/高；为空或无法解析时返回 0（不按比例）
     */
    public static float getWidthHeight(String defineNum) {
        if (TextUtils.isEmpty(defineNum)) {
            return 0f;
        }
        // "16:9" gives 16/9 ≈ 1.78, while "4:0", "1:2:3" and "a:b" all give 0.
        String[] split = defineNum.split(":");
        if (split.length != 2) {
            return 0f;
        }
        try {
            float height = Float.parseFloat(split[1]);
            // A zero or negative height returns 0 instead of dividing.
            return height > 0 ? Float.parseFloat(split[0]) / height : 0f;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
