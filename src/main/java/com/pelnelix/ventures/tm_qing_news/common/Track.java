/*
 * Reports news-module user actions to the Tracker singleton. Each event is tagged with the fixed
 * module name and the item id as a decimal string. setUser copies the stored user's profile into a
 * UserInfo and hands it to Tracker.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.ixnevex.tmkit.dev.track2.Tracker;
import com.ixnevex.tmkit.dev.track2.model.UserInfo;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class Track {

    /**
     * Module label sent with every event from this class.
     */
    private static final String MODULE_NAME = "资讯";

    public static void setUser(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        // With no stored user, Tracker's user is left as it was.
        if (user != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.email = user.getEmail();
            userInfo.headPic = user.getHead_pic();
            userInfo.mobile = user.getMobile();
            userInfo.realName = user.getMember_real_name();
            // tel and mobile both take the member's mobile number.
            userInfo.tel = user.getMobile();
            userInfo.userCode = String.valueOf(user.getMember_id());
            userInfo.userName = user.getMember_nickname();
            userInfo.deleted = String.valueOf(user.getDeleted());
            // Only "1" maps to 1; any other value, including null, maps to 2.
            userInfo.sex = TextUtils.equals(user.getSex(), "1") ? 1 : 2;

            Tracker.getInstance().setUser(userInfo);
        }
    }

    public static void collect(int id) {
        Tracker.getInstance().collect(MODULE_NAME, String.valueOf(id), null);
    }

    public static void disCollect(int id) {
        Tracker.getInstance().disCollect(MODULE_NAME, String.valueOf(id), null);
    }

    public static void showItem(int id){
        Tracker.getInstance().showItem(MODULE_NAME, String.valueOf(id), null);
    }

    /**
     * timeId is passed on to Tracker here and in disDetail, where the other events pass null in
     * that position.
     */
    public static void showDetail(int id, String timeId){
        Tracker.getInstance().showDetail(MODULE_NAME, String.valueOf(id), timeId);
    }

    public static void disDetail(int id, String timeId){
        Tracker.getInstance().disDetail(MODULE_NAME, String.valueOf(id), timeId);
    }

    public static void share(int id){
        // Passes null for both trailing arguments.
        Tracker.getInstance().share(MODULE_NAME, String.valueOf(id), null, null);
    }

    public static void senComment(int id){
        Tracker.getInstance().addComment(MODULE_NAME, String.valueOf(id), null);
    }

    public static void like(int id){
        Tracker.getInstance().like(MODULE_NAME, String.valueOf(id), null);
    }

    public static void disLike(int id){
        Tracker.getInstance().disLike(MODULE_NAME, String.valueOf(id), null);
    }
}
