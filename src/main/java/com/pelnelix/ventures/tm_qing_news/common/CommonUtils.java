package com.pelnelix.ventures.tm_qing_news.common;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

public class CommonUtils {

    private static final String DEFAULT_ITEM_TITLE_COLOR = "#424242";

    /**
     * 列表标题颜色（未读）
     */
    public static void setItemTextColor(TextView textView) {
        String color = ServerConfig.itemTitleTextColor;
        textView.setTextColor(Color.parseColor(TextUtils.isEmpty(color) ? DEFAULT_ITEM_TITLE_COLOR : color));
    }
}
