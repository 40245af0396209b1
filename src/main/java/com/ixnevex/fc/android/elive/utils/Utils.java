/*
 * Provides login gating and system sharing for the live module. toLogin returns the user from
 * CommonUtils, and a null context gives null. share joins the non-empty text parts into one
 * plain-text ACTION_SEND intent and opens the system chooser.
 */
package com.ixnevex.fc.android.elive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * 登录检查与分享
 */
public class Utils {

    /**
     * 已登录时返回当前用户；未登录时打开登录页并返回 null（调用方就此停下）
     */
    public static TMUser toLogin(Context context) {
        // A null context returns null without opening any login page.
        if (context == null) {
            return null;
        }
        return CommonUtils.toLogin(context);
    }

    /**
     * 用系统的分享面板分享直播间：标题、副标题和链接（封面与房间号随附）
     */
    public static void share(Context context, String title, String subtitle, String cover, String url, long id) {
        if (context == null) {
            return;
        }
        // Only non-empty parts are kept, with newlines placed between them; a title "A", an empty
        // subtitle and a url "u" give "A\nu".
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            text.append(text.length() > 0 ? "\n" : "").append(subtitle);
        }
        if (!TextUtils.isEmpty(url)) {
            text.append(text.length() > 0 ? "\n" : "").append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The room id and cover are attached as extras alongside the standard subject and text.
        send.putExtra("live_id", id);
        send.putExtra("cover", cover);
        Intent chooser = Intent.createChooser(send, "分享到");
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
