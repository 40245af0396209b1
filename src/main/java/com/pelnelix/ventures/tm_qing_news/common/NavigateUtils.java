/*
 * Routes news items, ads, photo sets, videos and publish actions to their screens. navigate picks
 * a target from the item's fields, then builds an Intent either by class name or by an implicit
 * action prefixed with the app's package name. Every launch goes through start, which adds a
 * new-task flag for non-activity contexts and checks that some activity resolves the intent; if
 * none does, or launching throws, it shows the failure toast. getNavigateType also supplies the
 * type badges for list items.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsNavigateActivity;
import com.pelnelix.ventures.tm_qing_news.web.H5Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯模块的跳转：列表条目、广告、图集、专题、视频，以及发布菜单（矩阵号）的各入口
 */
public class NavigateUtils {

    /** 直播条目的模块名 */
    public static final String MODULE_LIVE = "fslive";
    /** 图集条目的模块名 */
    public static final String MODULE_PICS = "fcpicture";
    /** 视频条目的模块名（带 videoInfo 的条目也按视频处理） */
    public static final String MODULE_VIDEO = "fcvideo";

    /** 图集页（按类名启动，键与 TMNewsPhotosActivity 的常量一致） */
    private static final String PHOTOS_ACTIVITY = "com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity";
    /** 广告页（按类名启动） */
    private static final String ADVERTISE_ACTIVITY = "com.pelnelix.ventures.tm_qing_news.web.AdvertiseH5Activity";
    /** 矩阵号发布页（发布模块，按类名启动，参数 class_type） */
    private static final String POST_MEDIA_ACTIVITY = "com.ixnevex.matrixnum.ui.activity.PostMediaActivity";

    /** 宿主提供的页面（隐式 action，前缀为应用包名） */
    private static final String ACTION_VIDEO_DETAIL = ".video.detail";
    /**
     * Each suffix is appended to the package name, so this one becomes "<package>.video.list";
     * startHost also limits the intent to this package.
     */
    private static final String ACTION_VIDEO_LIST = ".video.list";
    private static final String ACTION_MATRIX_ASSET = ".matrix.asset";
    private static final String ACTION_MATRIX_PERSON = ".matrix.person";

    /**
     * Toast text shown whenever a target cannot be opened.
     */
    private static final String TURN_FAIL = "跳转失败";

    /**
     * 条目类型角标：图标与文字
     */
    public static class Type {
        /**
         * These three are the only instances because the constructor is private, which is why
         * callers compare badges with ==.
         */
        public static final Type VIDEO = new Type(R.drawable.tm_qing_news_type_video, "视频");
        public static final Type LIVE = new Type(R.drawable.tm_qing_news_type_live, "直播");
        public static final Type PICS = new Type(R.drawable.tm_qing_news_type_pics, "图集");

        public final int resId;
        public final String name;

        private Type(int resId, String name) {
            this.resId = resId;
            this.name = name;
        }
    }

    /**
     * 条目的类型角标；普通图文返回 null
     */
    public static Type getNavigateType(Information information) {
        if (information == null) {
            return null;
        }
        // The checks run in this order, so an item marked live that also carries videoInfo still
        // gets the live badge.
        if (MODULE_LIVE.equals(information.moduleName)) {
            return Type.LIVE;
        }
        if (MODULE_PICS.equals(information.moduleName)) {
            return Type.PICS;
        }
        // An item from any other module that has videoInfo also counts as a video.
        if (MODULE_VIDEO.equals(information.moduleName) || information.videoInfo != null) {
            return Type.VIDEO;
        }
        return null;
    }

    /**
     * 打开一个条目：广告进广告页，图集进图集页，其他有详情地址的进 H5 详情，
     * 没有地址的视频进视频页、直播进直播列表
     */
    public static void navigate(Context context, Information information) {
        if (context == null || information == null) {
            return;
        }
        // Ads are checked first, and only when at least one advert exists; only the first advert
        // in the list is opened.
        if (information.isAdv == 1 && information.advertisResps != null && !information.advertisResps.isEmpty()) {
            navigate2Ad(context, information.advertisResps.get(0));
            return;
        }
        Type type = getNavigateType(information);
        if (type == Type.PICS) {
            // Photo sets always open with type 1, the news-photo kind, even when an h5url is
            // present.
            navigate2Pic(context, information.informationId, 1, information.informationTitle);
            return;
        }
        // Any item with a detail URL opens the H5 page before the video and live fallbacks are
        // tried, so a video that has both opens the web page.
        if (!TextUtils.isEmpty(information.h5url)) {
            H5Activity.startH5(context, information.informationTitle, information.h5url,
                    information.intro, firstImage(information), information.informationId);
            return;
        }
        // A video badge that comes from the module name alone has no videoInfo, so it falls
        // through to the failure toast.
        if (type == Type.VIDEO && information.videoInfo != null) {
            navigate2Video(context, information.videoInfo.videoId);
            return;
        }
        if (type == Type.LIVE) {
            TMNewsNavigateActivity.navigate2Live(context, information.informationTitle);
            return;
        }
        // Reached by plain articles without a URL and by video items without videoInfo.
        ToastUtils.showToast(context, TURN_FAIL);
    }

    /**
     * 条目的分享缩略图：thumbnail 的第一张，否则 informationImg 的第一张
     */
    private static String firstImage(Information information) {
        // Both fields hold comma-separated image URLs, and thumbnail wins when it is non-empty;
        // for "a.jpg,b.jpg" the result is "a.jpg".
        String images = !TextUtils.isEmpty(information.thumbnail) ? information.thumbnail : information.informationImg;
        if (TextUtils.isEmpty(images)) {
            return "";
        }
        return images.split(",")[0];
    }

    /**
     * 专题等 H5 页面
     */
    public static void navigate2H5(Context context, String title, String desc, String url, String img, int id) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(context, TURN_FAIL);
            return;
        }
        H5Activity.startH5(context, title, url, desc, img, id);
    }

    /**
     * 广告：打开广告的链接地址
     */
    public static void navigate2Ad(Context context, AdvertisResp advertisResp) {
        // An ad without a link URL returns silently, with no toast.
        if (context == null || advertisResp == null || TextUtils.isEmpty(advertisResp.getLink_url())) {
            return;
        }
        // The page is named by class, so start's resolve check reports a failure if that activity
        // is not in the app.
        Intent intent = new Intent().setClassName(context, ADVERTISE_ACTIVITY);
        intent.putExtra("url", advertisResp.getLink_url());
        intent.putExtra("infoID", advertisResp.getId());
        intent.putExtra("title", advertisResp.getName());
        intent.putExtra("thumbnail", advertisResp.getResource_url());
        intent.putExtra("description", advertisResp.getBrand_name());
        start(context, intent);
    }

    /**
     * 图集：type 1 为资讯图集，其他为专题图集
     */
    public static void navigate2Pic(Context context, int informationId, int type, String title) {
        Intent intent = new Intent().setClassName(context, PHOTOS_ACTIVITY);
        intent.putExtra("information_id", informationId);
        intent.putExtra("information_type", type);
        intent.putExtra("information_title", title);
        start(context, intent);
    }

    /**
     * 单个视频详情（宿主提供）
     */
    public static void navigate2Video(Context context, int videoId) {
        // This implicit action is handled by the host app; startHost pins the intent to this
        // package.
        Intent intent = new Intent(context.getPackageName() + ACTION_VIDEO_DETAIL);
        intent.putExtra("video_id", videoId);
        startHost(context, intent);
    }

    /**
     * 可上下滑动的视频列表（宿主提供），从第 position 个开始
     */
    public static void navigate2DY2(Context context, int position, int[] videoIds, int plateId) {
        // position is an index into videoIds; plateId is passed on unchanged.
        Intent intent = new Intent(context.getPackageName() + ACTION_VIDEO_LIST);
        intent.putExtra("position", position);
        intent.putExtra("video_ids", videoIds);
        intent.putExtra("plate_id", plateId);
        startHost(context, intent);
    }

    /**
     * 发布：文章（article_type）、趣问（QA_type）等，按 class_type 区分
     */
    public static void navigateMedia(Context context, String classType) {
        // Every publish extra is sent as a String, with the variant chosen by "class_type".
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("class_type", classType);
        startPostMedia(context, keyValues);
    }

    /**
     * 发布：拍摄小视频
     */
    public static void navigateShort(Context context) {
        navigateMedia(context, "short_video_type");
    }

    /**
     * 发布：组图
     */
    public static void navigatePic(Context context) {
        navigateMedia(context, "pic_type");
    }

    /**
     * 发布：投稿
     */
    public static void navigateManuscript(Context context) {
        navigateMedia(context, "manuscript_type");
    }

    /**
     * 发布：直播
     */
    public static void navigateLive(Context context, String classType, int matrixId) {
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("class_type", classType);
        // matrix_id is sent as a String here, while navigatePersonMatrix sends it as an int, so
        // each receiving page reads a different type.
        keyValues.put("matrix_id", String.valueOf(matrixId));
        startPostMedia(context, keyValues);
    }

    /**
     * 还没有矩阵号：去申请（宿主提供）
     */
    public static void navigateAsset(Context context) {
        startHost(context, new Intent(context.getPackageName() + ACTION_MATRIX_ASSET));
    }

    /**
     * 个人矩阵号主页（宿主提供）
     */
    public static void navigatePersonMatrix(Context context, int matrixId) {
        Intent intent = new Intent(context.getPackageName() + ACTION_MATRIX_PERSON);
        intent.putExtra("matrix_id", matrixId);
        startHost(context, intent);
    }

    private static void startPostMedia(Context context, Map<String, String> keyValues) {
        // Each map entry becomes one String extra.
        Intent intent = new Intent().setClassName(context, POST_MEDIA_ACTIVITY);
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        start(context, intent);
    }

    private static void startHost(Context context, Intent intent) {
        // Setting the package keeps the implicit action from resolving to activities in other
        // apps.
        intent.setPackage(context.getPackageName());
        start(context, intent);
    }

    /**
     * 启动页面；没有能处理它的页面时提示跳转失败
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context, such as the application, needs a
            // new task; without the flag, startActivity fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Checking resolution first turns a missing page into the toast instead of an
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.showToast(context, TURN_FAIL);
            return;
        }
        // Any other launch failure is also turned into the toast.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, TURN_FAIL);
        }
    }
}
