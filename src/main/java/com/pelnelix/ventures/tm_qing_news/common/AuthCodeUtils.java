/*
 * Stores and reads one auth code per plate id in shared preferences, under the key "auth_" plus
 * the id, so each plate keeps its own code.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.pelnelix.ventures.tools.TMSharedP;

public class AuthCodeUtils {
    private static final String SP_NAME = "tm_qing_news_auth";

    public static void saveCode(Context context,int plateId, String code){
        TMSharedP.putString(context, SP_NAME, "auth_" + plateId, code);
    }

    public static String getCode(Context context,int plateId){
        return TMSharedP.getString(context, SP_NAME, "auth_" + plateId);
    }
}
