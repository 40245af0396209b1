/*
 * Exercises H5Activity's three start methods and its page-driven share and star features under
 * Robolectric, with the backend started once for the class. Pages.open builds the activity the
 * given lambda starts. assertPage then reads the arguments of the H5Fragment tagged with its class
 * name and the WebView's last loaded url. Pages.js calls the android JavaScript object as a page
 * script would; after updateJsInfo the main looper is idled before share and star visibility are
 * read. Share results are read from the clipboard, from the Tracker's event list and from
 * statistics events this instance receives through EventBus.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnevex.tmkit.dev.track2.Tracker;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMFCDataStatisticsEvent;
import com.pelnelix.ventures.tm_qing_news.Pages;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.WebUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    private static final String PAGE = TMServerConfig.BASE_URL + "h5/news/";

    /** The eventData of each statistics event posted on EventBus. */
    private final List<JsonObject> statistics = new ArrayList<>();

    @Subscribe
    public void onStatistics(TMFCDataStatisticsEvent event) {
        // The event's data is a JSON object whose KEY_EVENT_DATA field holds another JSON document
        // as a string, so it is parsed twice and only the inner object is kept.
        JsonObject outer = JsonParser.parseString(event.getData()).getAsJsonObject();
        statistics.add(JsonParser.parseString(outer.get(TMFCDataStatisticsEvent.KEY_EVENT_DATA).getAsString()).getAsJsonObject());
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void theThreeStartsOpenTheirPageAndOnlyOwnPagesGetTheJsObject() {
        // startH5 opens an own page: not external, not recommend, id 1001, share hidden and the
        // android interface attached.
        H5Activity news = Pages.open(H5Activity.class, c -> H5Activity.startH5(c, "资讯", PAGE + "1001.html", "", "", 1001)).get();
        assertPage(news, PAGE + "1001.html", false, false, 1001);
        assertEquals(View.GONE, news.findViewById(R.id.share).getVisibility());
        assertTrue(shadowOf((WebView) news.findViewById(R.id.webview)).getJavascriptInterface("android") != null);

        H5Activity external = Pages.open(H5Activity.class,
                c -> H5Activity.startExternalH5(c, "外链", "https://example.org/a", "", "", 0, true)).get();
        // The external start gives EXTERNAL true, a visible share and no android interface on the
        // WebView.
        assertPage(external, "https://example.org/a", true, false, 0);
        assertEquals(View.VISIBLE, external.findViewById(R.id.share).getVisibility());
        assertNull(shadowOf((WebView) external.findViewById(R.id.webview)).getJavascriptInterface("android"));

        H5Activity recommend = Pages.open(H5Activity.class,
                c -> H5Activity.startRecommendH5(c, "推荐", PAGE + "1002.html", "", "", 1002)).get();
        // startRecommendH5 sets is_recommend and shows the share.
        assertPage(recommend, PAGE + "1002.html", false, true, 1002);
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void thePagesInfoReachesTheShareAndACompletedShareIsTracked() throws Exception {
        H5Activity activity = Pages.open(H5Activity.class, c -> H5Activity.startH5(c, "旧标题", PAGE + "1036.html", "", "", 1036)).get();
        // The page info carries a share url with a query, a title and a description; isShowShare
        // and isShowStar set to 1 must make both buttons visible.
        Pages.js(activity.findViewById(R.id.webview), "android.updateJsInfo", "{\"informationId\":1036,\"isShowShare\":1,"
                + "\"isShowStar\":1,\"title\":\"页面标题\",\"description\":\"页面简介\",\"url\":\"" + PAGE + "1036.html?s=1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.star).getVisibility());

        activity.findViewById(R.id.share).performClick();
        Pages.tapInDialog("复制链接");
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // The copy entry uses the url from updateJsInfo, not the loaded one, and labels the clip
        // with the page's title instead of the start title 旧标题.
        assertEquals(PAGE + "1036.html?s=1", clip.getItemAt(0).getText().toString());
        assertEquals("页面标题", clip.getDescription().getLabel().toString());

        activity.findViewById(R.id.share).performClick();
        Pages.tapInDialog("微信");
        // After the 微信 entry is tapped and the looper idled, the Tracker's newest event must be a
        // share with id 1036 as a string.
        shadowOf(Looper.getMainLooper()).idle();
        List<Tracker.Event> events = Tracker.getInstance().getEvents();
        Tracker.Event last = events.get(events.size() - 1);
        assertEquals("share", last.action);
        assertEquals("1036", last.id);
    }

    @Test
    public void theJsUserIsTheStoredOneAndTheStarIsKeptOnTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stored before opening so getTMUser returns member 61 with its token and mobile.
        Pages.storeUser(app, 61, "token-61");
        H5Activity activity = Pages.open(H5Activity.class, c -> H5Activity.startH5(c, "资讯", PAGE + "1037.html", "", "", 1037)).get();
        WebUser user = new Gson().fromJson((String) Pages.js(activity.findViewById(R.id.webview), "android.getTMUser"), WebUser.class);
        assertEquals(61, user.member_id);
        assertEquals("token-61", user.token);
        assertEquals("13800000061", user.mobile);

        // starId read from the server is 0 before the tap and must be non-zero once the toast 收藏成功
        // appears.
        assertEquals(0, starOf(1037, 61));
        activity.findViewById(R.id.star).performClick();
        TestBackend.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(0, starOf(1037, 61));
    }

    @Test
    public void aShareAndAStarPostStatisticsEventsWithTheArticlesIdAndTitle() throws Exception {
        Pages.storeUser(RuntimeEnvironment.getApplication(), 61, "token-61");
        H5Activity activity = Pages.open(H5Activity.class, c -> H5Activity.startH5(c, "资讯", PAGE + "1038.html", "", "", 1038)).get();
        Pages.js(activity.findViewById(R.id.webview), "android.updateJsInfo", "{\"informationId\":1038,\"isShowShare\":1,"
                + "\"isShowStar\":1,\"title\":\"关于2024年度城乡居民医保缴费的通知\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Registered only after the page info is applied and unregistered in finally, so only the
        // share and star events are collected and a failure leaves this instance unsubscribed.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.share).performClick();
            Pages.tapInDialog("微信");
            activity.findViewById(R.id.star).performClick();
            TestBackend.waitUntil(() -> statistics.size() == 2);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Share comes first as A0022, then star as A0024; each carries the article id as a string
        // and the title from updateJsInfo.
        assertEquals("A0022", statistics.get(0).get("EventCode").getAsString());
        assertEquals("A0024", statistics.get(1).get("EventCode").getAsString());
        for (JsonObject data : statistics) {
            assertEquals("1038", data.get("SelfObjectId").getAsString());
            assertEquals("关于2024年度城乡居民医保缴费的通知", data.get("EventObjectName").getAsString());
        }
    }

    private static int starOf(int informationId, int memberId) {
        // Reads the details straight from the service, with 0 as the third argument, and returns
        // its starId.
        return Api.getInstance().service.getInfoDetails(informationId, memberId, 0).blockingFirst().details.starId;
    }

    private static void assertPage(H5Activity activity, String url, boolean external, boolean recommend, int infoId) {
        // The fragment is found by a tag equal to H5Fragment's class name; its arguments hold what
        // the start method passed, and the WebView must have loaded load_url.
        Bundle args = activity.getSupportFragmentManager().findFragmentByTag(H5Fragment.class.getName()).getArguments();
        assertEquals(url, args.getString("load_url"));
        assertEquals(external, args.getBoolean("EXTERNAL"));
        assertEquals(recommend, args.getBoolean("is_recommend"));
        assertEquals(infoId, args.getInt("plate_id"));
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }
}
