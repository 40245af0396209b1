/*
 * Builds analytics events for the news screens and posts them on the default EventBus as
 * TMFCDataStatisticsEvent. Each public method maps a user action to an event code and calls
 * sendEvent. sendEvent fills two Gson objects: t carries the event id, type and data, and s
 * carries the event's named fields and is embedded in t as a JSON string. The channel id and name,
 * the search flag and the read percent are held on the shared instance and read by sendEvent, so
 * setChannle and setInSearch must run before the events that use them. Channel-change and
 * channel-stay events are throttled by mTimeMargin. Nothing is posted unless the class
 * com.getui.gs.ias.core.GsConfig can be loaded.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.event.TMFCDataStatisticsEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 各种事件统计
 */

public class GSEventManager {

    private Context mContext;
    /**
     * Empty until setChannle runs; channelStay sends nothing while this or mChannelName is empty.
     */
    private String mChannelId = "";
    private String mChannelName = "";
    /**
     * When true, the item-click, collection, share, copy and page-stay events leave out the
     * channel id and name.
     */
    private boolean isInSearch = false;//是否在搜索界面
    /**
     * Time of the last channel-stay post, used with mTimeMargin to throttle channelStay.
     */
    private long lastTransfStayTime = 0;
    /**
     * Minimum gap in milliseconds between two channel-change posts, and separately between two
     * channel-stay posts.
     */
    private long mTimeMargin = 200;
    private long lastChangeTime = 0;
    /**
     * Read-position fraction stored by detailsStay on page end; sendEvent resets it to 0 after
     * every post.
     */
    private float h5Percent = 0;
    /**
     * Channel id from before the latest setChannle; it starts as null, so the first channelStay
     * check never matches it.
     */
    private String lastChannelId;


    /******************begain事件ID***********************/
    //搜索
    public static final String SEARCH_CODE = "A0013";
    //切换频道
    public static final String CHANEL_CODE = "20001";
    //切换频道停留时长
    public static final String CHANEL_STAY_CODE = "APS0021";
    //新闻列表点击
    public static final String ITEM_CLICK_CODE = "20002";
    //页面停留时长
    public static final String PAGE_STAY_CODE = "APS0010";
    //点击点赞
    public static final String LIKE_CODE = "A0021";
    //添加收藏
    public static final String ADD_COLLECTION_CODE = "A0024";
    //删除收藏
    public static final String DELETE_COLLECTION_CODE = "A0124";
    //分享
    public static final String SHARE_CODE = "A0022";
    //复制链接
    public static final String COPY_URL_CODE = "A0030";
    //添加评论/回复
    public static final String ADD_COMMENT = "A0023";
    //删除评论/回复
    public static final String DELETE_COMMENT = "A0123";

    /******************end事件ID***********************/


    private static GSEventManager instance;

    /**
     * Holds the application context, so the shared instance keeps no reference to the activity
     * that created it.
     */
    public GSEventManager(Context context) {

        this.mContext = context.getApplicationContext();

    }

    /**
     * 设置是否在搜索界面
     *
     * @param b
     */
    public void setInSearch(boolean b) {
        isInSearch = b;
    }

    /**
     * 设置频道
     *
     * @param id
     * @param name
     */
    public void setChannle(int id, String name) {
        // Keeps the previous id before it is overwritten, for channelStay's same-channel check.
        lastChannelId = mChannelId;
        mChannelId = String.valueOf(id);
        mChannelName = name;
    }

    /**
     * Lazily creates one shared instance; the context passed on later calls is ignored.
     */
    public static GSEventManager getInstance(Context context) {

        if (instance == null) {

            synchronized (GSEventManager.class) {

                if (instance == null) {

                    instance = new GSEventManager(context);

                }

            }

        }

        return instance;

    }

    /**
     * 搜索事件
     *
     * @param searchWord
     */
    public void searchEvent(String searchWord) {

        // The search word travels in the url parameter and is sent as EventSearchWord.
        sendEvent(SEARCH_CODE, searchWord, false, "", "", 0);

    }


    /**
     * 切换频道
     */
    public void channelChangeEvent() {

        // lastChangeTime moves only when an event is sent. E.g. calls at 1000 and 1150 ms send one
        // event; a call at 1250 sends again because 1250 - 1000 = 250 > 200.
        if (System.currentTimeMillis() - lastChangeTime > mTimeMargin) {

            sendEvent(CHANEL_CODE, "", false, "", "", 0);

            lastChangeTime = System.currentTimeMillis();

        }

    }

    /**
     * 新闻列表点击
     *
     * @param newsId
     * @param newsTitle
     */
    public void itemClickEvent(int newsId, String newsTitle) {

        sendEvent(ITEM_CLICK_CODE, "", false, newsTitle, String.valueOf(newsId), 0);

    }

    /**
     * 频道停留时长
     *
     * @param isFinishPage
     */
    public void channelStay(boolean isFinishPage) {

        if (!TextUtils.isEmpty(mChannelId) && !TextUtils.isEmpty(mChannelName)) {

            // Sends only when the channel differs from the one set before it and more than 200 ms
            // have passed since the last stay post. isFinishPage true marks a page end and false a
            // page begin.
            if (!mChannelId.equals(lastChannelId) && System.currentTimeMillis() - lastTransfStayTime > mTimeMargin) {

                sendEvent(CHANEL_STAY_CODE, "", isFinishPage, "", "", 0);

                lastTransfStayTime = System.currentTimeMillis();

            }

        }

    }

    /**
     * 添加收藏  取消收藏
     *
     * @param newsId
     * @param newsTitle
     * @param path
     * @param isAdd
     */
    public void collectionEvent(int newsId, String newsTitle, String path, boolean isAdd) {

        // isAdd reaches sendEvent as loadSuccess, which is what picks the add or delete id and
        // name there.
        if (isAdd) {

            sendEvent(ADD_COLLECTION_CODE, path, true, newsTitle, String.valueOf(newsId), 0);

        } else {

            sendEvent(DELETE_COLLECTION_CODE, path, false, newsTitle, String.valueOf(newsId), 0);

        }

    }

    /**
     * 分享
     *
     * @param newsId
     * @param newsTitle
     * @param path
     * @param shareChannel 分享渠道：1 微信，2 朋友圈，3 微博，4 钉钉，5 QQ空间，6 QQ
     */
    public void shareEvent(int newsId, String newsTitle, String path, int shareChannel) {

        // Channels 1 to 6 set EventName and EventAction; any other value posts the share event
        // with neither field.
        sendEvent(SHARE_CODE, path, false, newsTitle, String.valueOf(newsId), shareChannel);

    }

    /**
     * 复制链接
     * @param newsId
     * @param newsTitle
     * @param path
     */
    public void copyEvent(int newsId, String newsTitle, String path){

        sendEvent(COPY_URL_CODE,path,false,newsTitle,String.valueOf(newsId),0);

    }

    /**
     * 添加评论/回复
     * @param newsId
     * @param newsTitle
     * @param path
     */
    public void addCommentEvent(int newsId, String newsTitle, String path){

        // Passes loadSuccess false, which sends sendEvent into the branch that adds the full
        // article fields.
        sendEvent(ADD_COMMENT,path,false,newsTitle,String.valueOf(newsId),0);

    }

    /**
     * 点赞
     *
     * @param newsId
     * @param newsTitle
     * @param path
     */
    public void like(int newsId, String newsTitle, String path) {

        sendEvent(LIKE_CODE, path, false, newsTitle, String.valueOf(newsId), 0);

    }

    /**
     * 详情页停留事件
     *
     * @param newsId
     * @param newsTitle
     * @param h5Path
     * @param isFinishPage
     */
    public void detailsStay(int newsId, String newsTitle, String h5Path, boolean isFinishPage, float percent) {

        // percent is stored only on page end; a begin event sends the current h5Percent, which
        // each post resets to 0.
        if (isFinishPage) {
            h5Percent = percent;
        }

        sendEvent(PAGE_STAY_CODE, h5Path, isFinishPage, newsTitle, String.valueOf(newsId), 0);

    }

    private void sendEvent(String type, String url, boolean loadSuccess, String title, String infoID, int shareChannel) {

        try {

            // Probe for the statistics SDK class. If it is absent, ClassNotFoundException jumps to
            // the catch and the event is dropped.
            Class.forName("com.getui.gs.ias.core.GsConfig");

            TMFCDataStatisticsEvent event = new TMFCDataStatisticsEvent();

            JsonObject t = new JsonObject();
            JsonObject s = new JsonObject();

            // A code with no case here, such as DELETE_COMMENT, is still posted, but t then holds
            // only the data field, with an empty s.
            switch (type) {

                case SEARCH_CODE://搜索事件

                    //  eventId
                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, type);
                    //  eventType
                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);

                    s.addProperty("EventCode", type);
                    s.addProperty("EventName", "点击搜索");
                    s.addProperty("PageType", "首页");

                    s.addProperty("EventSearchWord", url);

                    break;
                case CHANEL_CODE://切换频道

                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, type);
                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);

                    s.addProperty("EventCode", type);
                    s.addProperty("EventName", "频道切换");
                    s.addProperty("EventAction", mChannelName);
                    s.addProperty("PageType", "首页");

                    break;
                case ITEM_CLICK_CODE://新闻列表点击

                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, type);
                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);

                    s.addProperty("EventCode", type);
                    s.addProperty("EventName", "新闻列表点击");
                    s.addProperty("PageType", "首页");

                    s.addProperty("SelfObjectId", infoID);

                    if (!isInSearch) {//频道列表时在添加其他参数

                        s.addProperty("EventChannelClassId", mChannelId);
                        s.addProperty("EventChannelClassName", mChannelName);

                    }

                    s.addProperty("EventObjectName", title);
                    s.addProperty("EventObjectType", "C01");

                    break;
                case CHANEL_STAY_CODE://切换频道停留时长

                    //  eventId
                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, type);

                    // loadSuccess carries channelStay's isFinishPage: true marks a page end and
                    // false a page begin.
                    if (loadSuccess) {

                        t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_END);

                    } else {

                        t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_BEGIN);

                    }

                    s.addProperty("EventCode", type);
                    s.addProperty("EventName", "频道停留时长");
                    s.addProperty("EventAction", mChannelName);
                    s.addProperty("PageType", "首页");

                    s.addProperty("EventObjectType", "C90");

                    break;
                case ADD_COLLECTION_CODE://添加收藏
                case DELETE_COLLECTION_CODE://取消收藏

                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);

                    s.addProperty("EventCode", type);

                    // The id and name follow loadSuccess rather than type; collectionEvent keeps
                    // the two consistent by passing isAdd.
                    if (loadSuccess) {

                        t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, ADD_COLLECTION_CODE);

                        s.addProperty("EventName", "点击收藏");

                    } else {

                        t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, DELETE_COLLECTION_CODE);
                        s.addProperty("EventName", "取消收藏");

                    }

                    s.addProperty("PageType", "新闻详情页");

                    s.addProperty("SelfObjectId", infoID);

                    if (!isInSearch) {

                        s.addProperty("EventChannelClassId", mChannelId);
                        s.addProperty("EventChannelClassName", mChannelName);

                    }

                    s.addProperty("EventObjectName", title);
                    s.addProperty("EventLinkUrl", url);//文章URL

                    s.addProperty("EventObjectType", "C01");

                    break;
                case SHARE_CODE://分享

                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, type);
                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);

                    s.addProperty("EventCode", type);
                    s.addProperty("PageType", "新闻详情页");

                    s.addProperty("SelfObjectId", infoID);

                    if (!isInSearch) {

                        s.addProperty("EventChannelClassId", mChannelId);
                        s.addProperty("EventChannelClassName", mChannelName);

                    }

                    s.addProperty("EventObjectName", title);
                    s.addProperty("EventLinkUrl", url);//文章URL

                    s.addProperty("EventObjectType", "C01");

                    // Channel numbers follow shareEvent's documented mapping, 1 WeChat through 6
                    // QQ.
                    if (shareChannel == 1) {//微信
                        s.addProperty("EventName", "分享到微信成功");
                        s.addProperty("EventAction", "微信");
                    } else if (shareChannel == 2) {
                        s.addProperty("EventName", "分享到朋友圈成功");
                        s.addProperty("EventAction", "朋友圈");
                    } else if (shareChannel == 3) {
                        s.addProperty("EventName", "分享到微博成功");
                        s.addProperty("EventAction", "微博");
                    } else if (shareChannel == 4) {
                        s.addProperty("EventName", "分享到钉钉成功");
                        s.addProperty("EventAction", "钉钉");
                    } else if (shareChannel == 5) {
                        s.addProperty("EventName", "分享到QQ空间成功");
                        s.addProperty("EventAction", "QQ空间");
                    } else if (shareChannel == 6) {
                        s.addProperty("EventName", "分享到QQ成功");
                        s.addProperty("EventAction", "QQ");
                    }

                    break;
                case COPY_URL_CODE://复制链接

                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, type);
                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);

                    s.addProperty("EventCode", type);
                    s.addProperty("EventName", "复制链接");
                    s.addProperty("PageType", "新闻详情页");

                    s.addProperty("SelfObjectId", infoID);

                    if (!isInSearch) {

                        s.addProperty("EventChannelClassId", mChannelId);
                        s.addProperty("EventChannelClassName", mChannelName);

                    }

                    s.addProperty("EventObjectName", title);
                    s.addProperty("EventLinkUrl", url);//文章URL

                    s.addProperty("EventObjectType", "C01");

                    break;
                case PAGE_STAY_CODE://详情页停留事件

                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, type);

                    if (loadSuccess) {

                        t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_END);

                    } else {

                        t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_BEGIN);

                    }

                    s.addProperty("EventCode", type);
                    s.addProperty("EventName", "页面停留时长");
                    s.addProperty("PageType", "新闻详情页");
                    s.addProperty("SelfObjectId", infoID);

                    if (!isInSearch) {

                        s.addProperty("EventChannelClassId", mChannelId);
                        s.addProperty("EventChannelClassName", mChannelName);

                    }

                    s.addProperty("EventObjectName", title);
                    s.addProperty("EventLinkUrl", url);

                    s.addProperty("EventObjectType", "C01");

                    // Rounds to four decimals with Locale.US so the separator is a dot, which
                    // Double.parseDouble needs on any device locale; e.g. 0.123456 becomes
                    // "0.1235" and then 0.1235.
                    s.addProperty("EventPagePercent", Double.parseDouble(String.format(Locale.US, "%.4f", h5Percent)));

                    break;
                case ADD_COMMENT://添加评论

                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, ADD_COMMENT);
                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);

                    s.addProperty("EventCode", ADD_COMMENT);

                    // The sense is inverted: false, which addCommentEvent passes, gives the full
                    // article fields, and true gives only a name and the comment-page type.
                    if (!loadSuccess) {

                        s.addProperty("EventName", "文章评论成功");
                        s.addProperty("PageType", "新闻详情页");
                        s.addProperty("SelfObjectId", infoID);
                        // Comment events include the channel fields even when isInSearch is true.
                        s.addProperty("EventChannelClassId", mChannelId);
                        s.addProperty("EventChannelClassName", mChannelName);
                        s.addProperty("EventObjectName", title);
                        s.addProperty("EventLinkUrl", url);
                        s.addProperty("EventObjectType", "C01");

                    } else {

                        s.addProperty("EventName", "发表评论成功");
                        s.addProperty("PageType", "评论页");

                    }

                    break;
                case LIKE_CODE://点赞

                    //  eventId
                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, type);

                    //  eventType
                    t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);

                    s.addProperty("EventCode", type);
                    s.addProperty("EventName", "点击点赞");
                    s.addProperty("PageType", "新闻详情页");

                    // Like events also include the channel fields whatever isInSearch says.
                    s.addProperty("EventChannelClassId", mChannelId);
                    s.addProperty("SelfObjectId", infoID);

                    s.addProperty("EventChannelClassName", mChannelName);
                    s.addProperty("EventObjectName", title);
                    s.addProperty("EventLinkUrl", url);

                    s.addProperty("EventObjectType", "C01");

                    break;

                default:

                    break;

            }

            //  eventData
            t.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_DATA, new Gson().toJson(s));
            // The event data is t as JSON, and its data field holds s as a JSON string nested
            // inside it.
            event.setData(new Gson().toJson(t));

            EventBus.getDefault().post(event);

            // Cleared so a read percent from one page end is not sent with a later page-stay
            // event.
            h5Percent = 0;

        } catch (Exception e) {
            // Any failure, including the missing SDK class, is only printed; the event is lost and
            // callers are not told.
            e.printStackTrace();
        }

    }

}
