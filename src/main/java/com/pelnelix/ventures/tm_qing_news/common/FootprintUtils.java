/*
 * Sends browsing-history records for the stored user to the backend through the Api service's
 * addFootprint call, with the viewed item serialized to JSON as a Star. External links take their
 * own path, which builds a Star holding only the h5 URL and marks it as external. Picture-gallery
 * and other content share one private method that turns the caller's flags into the app type and
 * content type sent. Each request runs on RxJava's io scheduler. Only the server message or the
 * error is logged, and nothing is returned to the caller.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FootprintUtils {

    /**
     * 添加浏览历史（外链）
     *
     * @param context
     * @param newsId
     * @param appId
     * @param h5url
     */
    public static void addExtUrlFootprint(Context context, int newsId, String appId, String h5url) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // Skips the request when no user is stored or the member id is 0, so nothing is recorded
        // for someone who is not signed in.
        if (tmUser == null || tmUser.getMember_id() == 0) {

            return;

        }

        Star star = new Star();
        star.h5url = h5url;
        star.extUrl = 1;

        String starJson = JsonUtils.toJson(star);

        Api.getInstance().service.addFootprint(newsId, tmUser.getMember_id(), null, null,
                null, appId, 1, starJson, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {

                LogUtils.e("FootprintUtils", "msg : " + result.message);

            }, e -> e.printStackTrace());

    }

    /**
     * 添加图集浏览历史
     *
     * @param star
     * @param id
     * @param context
     * @param newsId
     * @param title
     * @param intro
     */
    public static void addPicFootprint(Star star, int id, Context context, int newsId, String title, String intro) {

        addFootprint(star, 1, id, context, newsId, title, intro);

    }

    /**
     * 添加内容浏览历史
     *
     * @param star
     * @param id
     * @param context
     * @param newsId
     * @param title
     * @param intro
     */
    public static void addNewsFootprint(Star star, int id, Context context, int newsId, String title, String intro) {

        addFootprint(star, 2, id, context, newsId, title, intro);

    }

    /**
     * 添加浏览历史
     *
     * @param star
     * @param shape  1：图集，2：其他
     * @param id     1：fcinformation，其他：themeinformation
     * @param context
     * @param newsId
     * @param title
     * @param intro
     */
    private static void addFootprint(Star star, int shape, int id, Context context, int newsId, String title, String intro) {

        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // Unlike the external-link path, only a missing user stops the request here; a member id
        // of 0 is still sent.
        if (tmUser == null) {

            return;

        }

        String apptype = id == 1 ? "fcinformation" : "themeinformation";
        String starJson = JsonUtils.toJson(star);
        // Inverts the shape flag: a gallery (shape 1) is sent as type 2 and anything else as type
        // 1, e.g. addPicFootprint passes 1 and sends 2, addNewsFootprint passes 2 and sends 1.
        int type = shape == 1 ? 2 : 1;

        // Both subscribe and observe are on the io scheduler, so these callbacks run off the main
        // thread and must not touch views.
        Api.getInstance().service.addFootprint(newsId, tmUser.getMember_id(), title, intro,
                null, apptype, 1, starJson, type)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(result -> {

                LogUtils.e("FootprintUtils", "msg : " + result.message);

            }, e -> {

                LogUtils.e("FootprintUtils", "观看历史失败");
                e.printStackTrace();

            });

    }

}
