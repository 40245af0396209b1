/*
 * Sets list titles on a TextView and puts a coloured label span, drawn by TopSpan or SlowLiveSpan,
 * in front of the title. The label colour comes from ServerConfig's theme colour, and the live
 * label text comes from UIUtils.getLiveState.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.ThemeResp;
import com.pelnelix.ventures.tm_qing_news.widget.label.SlowLiveSpan;
import com.pelnelix.ventures.tm_qing_news.widget.label.TopSpan;

/**
 * 列表标题前的标签（置顶等）
 */
public class LabelHelper {

    private static final String TOP_LABEL = "置顶";

    /**
     * 显示资讯标题，置顶（top == 1）的资讯在标题前加“置顶”标签
     *
     * @param style 列表样式：0 无图，1 单图，3 三图
     */
    public static void showTopTitle(TextView textView, Information information, int style) {
        // A null title becomes empty, so the label is still shown.
        String title = information.informationTitle == null ? "" : information.informationTitle;
        if (information.top != 1) {
            textView.setText(title);
            return;
        }
        // For the title "A" the text is "置顶 A"; the span covers only the first two characters, so
        // the space and the title stay plain.
        SpannableString text = new SpannableString(TOP_LABEL + " " + title);
        int themeColor = ServerConfig.getThemeColor(textView.getContext());
        // A theme colour of 0 means none is configured, so red is used instead.
        text.setSpan(new TopSpan(textView.getContext(), themeColor == 0 ? Color.RED : themeColor, Color.WHITE),
                0, TOP_LABEL.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /**
     * 直播标题：直播状态（预告、直播中、回看）标签加直播名
     */
    public static void showLiveTitle(TextView textView, LiveModuleInfo liveInfo) {
        // The label depends on the current time compared with the start and end times, so it is
        // only correct at the moment the view is bound.
        String state = UIUtils.getLiveState(textView.getContext(), liveInfo.startTime, liveInfo.endTime);
        SpannableString text = new SpannableString(state + " " + (liveInfo.name == null ? "" : liveInfo.name));
        // Unlike the top label, the theme colour is passed as it is, with no fallback for 0.
        text.setSpan(new SlowLiveSpan(ServerConfig.getThemeColor(textView.getContext()), Color.WHITE, textView.getContext()),
                0, state.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /**
     * 专题标题
     */
    public static void showSearchTitle(TextView textView, ThemeResp.ThemeList theme) {
        textView.setText(theme.themeName);
    }
}
