/*
 * Holds live naming strings in static mutable fields that start empty, with mIsInit starting false
 * to mark whether they have been set.
 */
package com.ixnevex.fc.android.elive.utils;

/**
 * 直播的积分、贡献值等名称（云平台配置，进程内取一次）
 */
public class LiveConfiger {

    public static boolean mIsInit = false;

    public static String integralName = "";
    public static String contribeName = "";
    public static String userSpendName = "";
    public static String liverIncomeName = "";

    public static String getContribeName() {
        return contribeName;
    }
}
