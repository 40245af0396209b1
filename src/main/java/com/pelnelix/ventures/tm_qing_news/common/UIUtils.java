/*
 * Small UI helpers for pixel conversion, score formatting, relative publish times, live status and
 * countdown text, counter reporting, and saving an image to the gallery. Time inputs go through
 * the two toMillis overloads, which accept date strings or timestamps in seconds or milliseconds
 * and return -1 for anything unusable. friendly, liveState and remaining then compare the result
 * with the current time. Network and download work runs off the main thread, and the results are
 * delivered on it.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.network.Api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 界面相关的小工具：尺寸、积分、时间文字、直播状态、计数上报、保存图片
 */
public class UIUtils {

    /**
     * toMillis tries this full pattern first, then falls back to the date-only "yyyy-MM-dd".
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 保存图片的结果回调
     */
    public interface OnSaveListener {
        void onSave(boolean isSave);
    }

    /**
     * Delegates to CommonUtils, so both helpers share one conversion.
     */
    public static int dip2px(Context context, float dpValue) {
        return CommonUtils.dip2px(context, dpValue);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 积分显示：一万以下原样，以上按 "1.2万" 显示
     */
    public static String getPointNumber(int point) {
        // Values below ten thousand, negatives included, are shown as they are.
        if (point < 10000) {
            return String.valueOf(point);
        }
        // tenth counts whole thousands and truncates: 12345 gives 12, shown as "1.2万"; 20000 gives
        // 20, shown as "2万"; 19999 gives 19, shown as "1.9万".
        int tenth = point / 1000;
        if (tenth % 10 == 0) {
            return (tenth / 10) + "万";
        }
        return (tenth / 10) + "." + (tenth % 10) + "万";
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 或时间戳（秒或毫秒）转成毫秒；无法解析时返回 -1
     */
    private static long toMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        String value = time.trim();
        // A string made only of digits is treated as a timestamp, not as a date.
        if (value.matches("\\d+")) {
            return toMillis(Long.parseLong(value));
        }
        try {
            // A new formatter is made on each call, so no SimpleDateFormat, which is not
            // thread-safe, is shared; parsing uses the device's default time zone.
            Date date = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(value);
            return date == null ? -1 : date.getTime();
        } catch (ParseException e) {
            try {
                // A date-only string parses to midnight of that day.
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(value);
                return date == null ? -1 : date.getTime();
            } catch (ParseException e2) {
                return -1;
            }
        }
    }

    private static long toMillis(long time) {
        // Zero and negative values count as unusable. Values below 100000000000 are taken as
        // seconds, so 1234567890 becomes 1234567890000, while a 13-digit value passes through
        // unchanged.
        if (time <= 0) {
            return -1;
        }
        // 10 位及以下视为秒
        return time < 100000000000L ? time * 1000L : time;
    }

    /**
     * 发布时间的友好显示：刚刚、N分钟前、N小时前、N天前（7 天内），更早显示日期
     */
    public static String toFrendlyDate(String time) {
        long millis = toMillis(time);
        if (millis < 0) {
            // An unparsable string is returned as it is, so the original text still shows; null
            // becomes empty.
            return time == null ? "" : time;
        }
        return friendly(millis);
    }

    public static String toFrendlyDate(long time) {
        long millis = toMillis(time);
        if (millis < 0) {
            return "";
        }
        return friendly(millis);
    }

    private static String friendly(long millis) {
        // A time in the future gives a negative diff and therefore shows "刚刚".
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Each unit is truncated: a diff of 59.9 minutes shows "59分钟前", and a diff of 90
            // minutes falls into the hour branch and shows "1小时前".
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (diff < 7 * 24 * 60 * 60 * 1000L) {
            return diff / (24 * 60 * 60 * 1000L) + "天前";
        }
        // From seven days on, only the date is shown.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 直播状态：未到开始时间为 live_state_after（预告），开始后到结束前为 live_state_now，
     * 结束后为 live_state_before。结束时间缺失时，开始后一直算直播中。
     */
    public static String getLiveState(Context context, String startTime, String endTime) {
        return liveState(context, toMillis(startTime), toMillis(endTime));
    }

    public static String getLiveState(Context context, long startTime, long endTime) {
        return liveState(context, toMillis(startTime), toMillis(endTime));
    }

    private static String liveState(Context context, long start, long end) {
        long now = System.currentTimeMillis();
        // The -1 from toMillis fails the > 0 test, so a missing start never counts as upcoming and
        // a missing end never counts as finished.
        if (start > 0 && now < start) {
            return context.getString(R.string.tm_qing_news_live_state_after);
        }
        if (end > 0 && now > end) {
            return context.getString(R.string.tm_qing_news_live_state_before);
        }
        return context.getString(R.string.tm_qing_news_live_state_now);
    }

    /**
     * 距开始时间的倒计时文字，含 "HH:MM:SS"；到点后为 00:00:00
     */
    public static String getRemainingTime(String startTime, Context context) {
        return remaining(toMillis(startTime), context);
    }

    public static String getRemainingTime(long startTime, Context context) {
        return remaining(toMillis(startTime), context);
    }

    private static String remaining(long start, Context context) {
        // An unparsable start (-1) or a start in the past is clamped to zero, which gives
        // "00:00:00".
        long left = start - System.currentTimeMillis();
        if (left < 0) {
            left = 0;
        }
        long seconds = left / 1000L;
        // For example, 90061 seconds is 1 day, 1 hour, 1 minute and 1 second, shown as "1天
        // 01:01:01"; hours count only within the current day.
        long days = seconds / 86400L;
        long hours = (seconds % 86400L) / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
        if (days > 0) {
            hms = days + "天 " + hms;
        }
        // The formatted time is inserted into the tm_qing_news_live_remaining string.
        return context.getString(R.string.tm_qing_news_live_remaining, hms);
    }

    /**
     * 资讯计数（浏览 scan_num、转发 forward_num 等）加 n，type 1 为资讯，其他为专题
     */
    public static Disposable incNum(Context context, int informationId, String key, int type, int n) {
        // The request runs on the io scheduler; its response is ignored and errors are only
        // printed. The returned Disposable lets the caller cancel the request.
        return Api.getInstance().service.incNum(informationId, key, type, n)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                }, Throwable::printStackTrace);
    }

    /**
     * 下载图片并存入系统相册，结果在主线程回调
     */
    public static void saveBitMape(Context context, String url, OnSaveListener listener) {
        // The worker thread keeps only the application context, not a passed-in activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean saved = false;
            try {
                // submit().get() blocks until the download and decode finish, which is why this
                // runs on its own thread.
                Bitmap bitmap = Glide.with(appContext).asBitmap().load(url).submit().get();
                String uri = MediaStore.Images.Media.insertImage(appContext.getContentResolver(), bitmap,
                        "IMG_" + System.currentTimeMillis(), "");
                // insertImage returns null when the gallery entry could not be created, and that
                // is reported as false.
                saved = uri != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean result = saved;
            // The callback always runs on the main thread, whether saving worked or threw.
            main.post(() -> {
                if (listener != null) {
                    listener.onSave(result);
                }
            });
        }, "save-picture").start();
    }
}
