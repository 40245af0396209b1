/*
 * Forwards debug log calls unchanged to the devkit LogUtils.
 */
package com.ixnevex.fc.android.elive.utils;

/**
 * 直播模块的日志，交给 devkit 的 LogUtils
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        com.pelnelix.ventures.devkit.utils.LogUtils.d(tag, msg);
    }
}
