/*
 * Forwards news analytics events to Statistics2MainInit: favourites, detail visits, searches,
 * comments, shares, likes and exposure. The wrappers turn int source types into strings where the
 * SDK call needs them. Each one catches any Exception, so a failing statistics call only prints a
 * stack trace and never reaches the caller.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.example.sdk2.statisticssdk.Statistics2MainInit;

public class StatisticsManager {
    /**
     * Shared channel id that showDetails sends with every visit event; it stays empty until other
     * code sets it.
     */
    public static String mChannelId = "";

    /**
     * 收藏
     */
    public static void collect(String mobile, String sourceId, String sourceName, int sourceType, boolean isCancel) {
        try {
            Statistics2MainInit.newsInfoCollect(mobile, sourceId, sourceName, String.valueOf(sourceType), isCancel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 访问详情
     */
    public static void showDetails(String mobile, String sourceId, String sourceName, String timestamp, String onTime, int timeLength, String relatedChannelId, String offTime, String sourcePage, String pChannelId) {
        try {
            // Sends the static mChannelId as the channel, not a parameter. String.valueOf on a
            // null relatedChannelId gives the text "null".
            Statistics2MainInit.newsInfoVisit(mobile, sourceId, sourceName, timestamp, onTime, mChannelId, timeLength, String.valueOf(relatedChannelId), offTime, sourcePage, pChannelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索记录
     */
    public static void searchInfo(String mobile, String searchText) {
        try {
            Statistics2MainInit.searchLog(mobile, searchText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 评论
     */
    public static void commentAry(String mobile, String sourceId, String sourceName, String content, int sourceType) {
        try {
            Statistics2MainInit.commentaryLog(mobile, sourceId, sourceName, content, String.valueOf(sourceType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareInfo(String mobile, String sourceId, String sourceName, int shareType, int sourceType) {
        try {
            // shareType is passed on as an int, while sourceType becomes its decimal string, so 3
            // becomes "3".
            Statistics2MainInit.shareLog(mobile, sourceId, sourceName, shareType, String.valueOf(sourceType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    public static void thumbsUp(String mobile, String sourceId, String sourceName, int opinionType, int sourceType) {
        try {
            Statistics2MainInit.thumbsUpLog(mobile, sourceId, sourceName, opinionType, String.valueOf(sourceType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 曝光统计
     */
    public static void pageInfoVisit(String mobile, String sourceId, String sourceName, int dataType, int visitType, int timeLen, String onTime, String offTime, String sourcePage, String pChannelId) {
        try {
            // Unlike most wrappers here, this one passes no source type; dataType and visitType go
            // through as ints unchanged.
            Statistics2MainInit.pageInfoVisit(mobile, sourceId, sourceName, dataType, visitType, timeLen, onTime, offTime, sourcePage, pChannelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
