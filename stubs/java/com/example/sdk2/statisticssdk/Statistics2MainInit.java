// Stand-in for the statistics SDK (com.example.sdk2.statisticssdk), which Maven does not serve: logs each event and drops it.
package com.example.sdk2.statisticssdk;

import android.util.Log;

/**
 * 统计上报。这里不上报：每个事件写一行日志后丢弃。
 */
public class Statistics2MainInit {

    private static final String TAG = "Statistics2";

    private static void log(String event, Object... fields) {
        StringBuilder sb = new StringBuilder(event);
        for (Object field : fields) {
            sb.append(' ').append(field);
        }
        Log.d(TAG, sb.toString());
    }

    /** 收藏 / 取消收藏 */
    public static void newsInfoCollect(String mobile, String sourceId, String sourceName, String sourceType, boolean isCancel) {
        log("newsInfoCollect", mobile, sourceId, sourceName, sourceType, isCancel);
    }

    /** 访问详情 */
    public static void newsInfoVisit(String mobile, String sourceId, String sourceName, String timestamp, String onTime,
                                     String channelId, int timeLength, String relatedChannelId, String offTime,
                                     String sourcePage, String pChannelId) {
        log("newsInfoVisit", mobile, sourceId, sourceName, timestamp, onTime, channelId, timeLength, relatedChannelId,
                offTime, sourcePage, pChannelId);
    }

    /** 搜索 */
    public static void searchLog(String mobile, String searchText) {
        log("searchLog", mobile, searchText);
    }

    /** 评论 */
    public static void commentaryLog(String mobile, String sourceId, String sourceName, String content, String sourceType) {
        log("commentaryLog", mobile, sourceId, sourceName, content, sourceType);
    }

    /** 分享 */
    public static void shareLog(String mobile, String sourceId, String sourceName, int shareType, String sourceType) {
        log("shareLog", mobile, sourceId, sourceName, shareType, sourceType);
    }

    /** 点赞 */
    public static void thumbsUpLog(String mobile, String sourceId, String sourceName, int opinionType, String sourceType) {
        log("thumbsUpLog", mobile, sourceId, sourceName, opinionType, sourceType);
    }

    /** 曝光 */
    public static void pageInfoVisit(String mobile, String sourceId, String sourceName, int dataType, int visitType,
                                     int timeLen, String onTime, String offTime, String sourcePage, String pChannelId) {
        log("pageInfoVisit", mobile, sourceId, sourceName, dataType, visitType, timeLen, onTime, offTime, sourcePage,
                pChannelId);
    }
}
