package com.pelnelix.ventures.tm_qing_news.common;

import android.text.TextUtils;

public class NewsUtils {

    /**
     * 后台配置的宽高比 "宽:高" 转成 宽/高；为空或无法解析时返回 0（不按比例）
     */
    public static float getWidthHeight(String defineNum) {
        if (TextUtils.isEmpty(defineNum)) {
            return 0f;
        }
        String[] split = defineNum.split(":");
        if (split.length != 2) {
            return 0f;
        }
        try {
            float height = Float.parseFloat(split[1]);
            return height > 0 ? Float.parseFloat(split[0]) / height : 0f;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
