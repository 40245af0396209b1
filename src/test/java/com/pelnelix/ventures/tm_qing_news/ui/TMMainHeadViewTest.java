/*
 * Tests TMMainHeadView, which inflates a head chosen by config.topStyle into a given LinearLayout.
 * home opens the main activity and waits until it has filled its own head. config copies the app's
 * config through a Gson round trip and changes only topStyle on the copy. The tests cover the
 * style the server serves, the search entry of each style, a style that adds no head, the
 * hot-search ticker's timing and the weather head's fallback when location is declined.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TMMainHeadViewTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    private static TMNewsMainActivity home() throws Exception {
        TMNewsMainActivity activity = Robolectric.buildActivity(TMNewsMainActivity.class).setup().get();
        LinearLayout head = activity.findViewById(R.id.head_layout);
        // The home fills its head asynchronously, so a first child means the home's own head is in
        // place.
        TestBackend.waitUntil(() -> head.getChildCount() > 0);
        return activity;
    }

    private static AppConfig.Config config(TMNewsMainActivity activity, int topStyle) {
        Gson gson = new Gson();
        // Serialising and parsing back gives a separate object, so setting topStyle does not
        // change the object that getConfig returned.
        AppConfig.Config config = gson.fromJson(gson.toJson(AppConfiger.getInstance().getConfig(activity)), AppConfig.Config.class);
        config.topStyle = topStyle;
        return config;
    }

    @Test
    public void theHeadTakesTheStyleOfTheConfigAndEveryStyleOpensTheSearch() throws Exception {
        TMNewsMainActivity activity = home();
        LinearLayout headLayout = activity.findViewById(R.id.head_layout);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        // the user the host app stored: style 6 shows its points
        activity.getSharedPreferences("tm_shared_p", Context.MODE_PRIVATE).edit()
                .putString("tm_user", "{\"member_id\":1,\"point\":12345}").commit();
        // Each pair is a topStyle and the id of the view in that style's head that opens search.
        // Style 11 is missing because it adds no head, and several styles share
        // linear_white_search.
        int[][] styles = {{1, R.id.search}, {2, R.id.linear_white_search}, {3, R.id.linear_yellow_search},
                {4, R.id.wea_service_search}, {5, R.id.linear_camera_search}, {6, R.id.linear_white_search},
                {7, R.id.linear_white_search}, {8, R.id.linear_white_search}, {9, R.id.linear_white_search},
                {10, R.id.linear_white_search}, {12, R.id.linear_yellow_search}, {13, R.id.linear_search},
                {14, R.id.linear_white_search}};
        // the home shows the style the server's config gives
        int served = ServerConfig.getAppConfig().blockingFirst().config.topStyle;
        // The config the home holds must match what the server serves right now.
        assertEquals(served, AppConfiger.getInstance().getConfig(activity).topStyle);
        for (int[] style : styles) {
            // Only the served style's search view is looked up in the home's own head.
            if (style[0] == served) {
                assertNotNull(headLayout.findViewById(style[1]));
            }
        }
        for (int[] style : styles) {
            LinearLayout box = new LinearLayout(activity);
            TMMainHeadView head = new TMMainHeadView(fragment);
            head.addHeadView(config(activity, style[0]), box);
            // Each style must add exactly one child to the box.
            assertEquals("style " + style[0], 1, box.getChildCount());
            if (style[0] == 6) {
                // 12345 points appear as 1.2万, one decimal of ten-thousands, which shows that
                // style 6 read the stored user JSON.
                assertEquals("1.2万", ((TextView) box.findViewById(R.id.tv_grads)).getText().toString());
            }
            box.findViewById(style[1]).performClick();
            // getNextStartedActivity also removes the intent it returns, so each loop turn sees
            // only its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("style " + style[0], TMNewsSearchActivity.class.getName(), next.getComponent().getClassName());
            head.release();
        }
        LinearLayout none = new LinearLayout(activity);
        new TMMainHeadView(fragment).addHeadView(config(activity, 11), none);
        // Style 11 adds nothing to the layout.
        assertEquals(0, none.getChildCount());
    }

    @Test
    public void theTickerCyclesTheHotSearches() throws Exception {
        TMNewsMainActivity activity = home();
        LinearLayout headLayout = activity.findViewById(R.id.head_layout);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        // Clears the home's own head so that the findViewById calls below find only the head built
        // here.
        headLayout.removeAllViews();
        TMMainHeadView head = new TMMainHeadView(fragment);
        head.addHeadView(config(activity, 10), headLayout);
        InterceptRecyclerView ticker = headLayout.findViewById(R.id.recyclerView);
        // Waits until the hot searches have loaded and the first row has been laid out.
        TestBackend.waitUntil(() -> ticker.getAdapter().getItemCount() > 0 && ticker.getChildCount() > 0);
        List<Information> hot = Api.getInstance().service.getHotSearch().blockingFirst().data;
        LinearLayoutManager manager = (LinearLayoutManager) ticker.getLayoutManager();
        // The row on show before any tick; each 2 s tick should move one row further.
        int first = manager.findFirstCompletelyVisibleItemPosition();
        // one row every 2 s, round and round the server's hot list
        for (int i = 1; i <= hot.size() + 1; i++) {
            // The loop runs hot.size() + 1 ticks, once round the list and one step beyond, to
            // check the wrap. With 5 items and first 0, tick 5 shows item 0 and tick 6 shows item
            // 1.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TextView shown = (TextView) manager.findViewByPosition(manager.findFirstCompletelyVisibleItemPosition());
            assertEquals(hot.get((first + i) % hot.size()).informationTitle, shown.getText().toString());
        }
        head.release();
    }

    @Test
    public void theWeatherStyleFallsBackToTheConfiguredAreaAndShowsItsWeather() throws Exception {
        // weather.example is reached through stubs/server as this JVM's HTTP proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is the port in BASE_URL, so plain HTTP to any host goes to the local
        // backend.
        System.setProperty("http.proxyPort", String.valueOf(new URL(TMServerConfig.BASE_URL).getPort()));
        // The finally block clears both proxy properties even when the test fails, so later tests
        // in the same JVM connect directly.
        try {
            showWeather();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private static void showWeather() throws Exception {
        TMNewsMainActivity activity = home();
        LinearLayout headLayout = activity.findViewById(R.id.head_layout);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        headLayout.removeAllViews();
        AppConfig.Config config = config(activity, 3);
        new TMMainHeadView(fragment).addHeadView(config, headLayout);
        // 定位权限说明框里选“取消”：用配置的地区
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TextView temperature = headLayout.findViewById(R.id.yellow_temperature);
        // The weather request runs in the background; a non-empty temperature means it has
        // answered.
        TestBackend.waitUntil(() -> temperature.getText().length() > 0);
        // After the permission is declined, the area label shows the area set in the config.
        assertEquals(config.area, ((TextView) headLayout.findViewById(R.id.tv_yellow_area)).getText().toString());
        assertTrue(temperature.getText().toString().endsWith("℃"));
    }
}
