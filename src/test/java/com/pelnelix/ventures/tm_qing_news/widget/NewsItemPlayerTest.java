/*
 * Checks against the local test backend that the first tap on a video item's start button adds
 * exactly one to the item's scanNum, and that a later pause and resume add none. The test gives
 * NewsItemPlayer an Information with fixed ids, reads scanNum through the list endpoint around the
 * taps, and polls the player's private network_request flag to learn when its count request has
 * ended. TestBackend.start runs once for the class, before any test.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_qing_news.Pages;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.VideoInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NewsItemPlayerTest {

    /**
     * Both ids must belong to an item the backend lists under plate 4, or scanNum fails the test.
     */
    private static final int INFORMATION_ID = 1046;
    private static final int VIDEO_ID = 7046;

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void tappingStartCountsOnePlayOnTheServerAndAPauseAndResumeNoMore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemPlayer player = new NewsItemPlayer(activity);
        Information information = new Information();
        information.informationId = INFORMATION_ID;
        information.informationImg = TMServerConfig.BASE_URL + "img/54.png";
        information.videoInfo = new VideoInfo();
        information.videoInfo.videoId = VIDEO_ID;
        player.setParams(information);
        player.setUp(TMServerConfig.BASE_URL + "media/1046.mp4", false, "");
        // Baseline read before any tap, so the check holds whatever count the backend starts with.
        int before = scanNum();

        player.findViewById(R.id.start).performClick();
        // The count arrives asynchronously, so the test waits for any change and then requires it
        // to be exactly one more, which also catches a double count.
        TestBackend.waitUntil(() -> scanNum() != before);
        assertEquals(before + 1, scanNum());

        Pages.tapInDialog("继续播放"); // the mobile-network prompt
        // Waiting for PLAYING with no count request in flight lets the pause below start from a
        // settled player.
        TestBackend.waitUntil(() -> player.getCurrentState() == NewsItemPlayer.CURRENT_STATE_PLAYING && !counting(player));
        player.findViewById(R.id.start).performClick();
        // While the player is playing, a tap pauses it, and the state changes at once, with no
        // wait.
        assertEquals(NewsItemPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        player.findViewById(R.id.start).performClick();
        // The second tap resumes play; once no count request is under way, the count must still be
        // before + 1.
        TestBackend.waitUntil(() -> !counting(player));
        assertEquals(before + 1, scanNum());
    }

    /** Whether the player's count request is still under way. */
    private static boolean counting(NewsItemPlayer player) {
        try {
            // The field is read by name, so renaming it in NewsItemPlayer gives a
            // NoSuchFieldException, reported as an AssertionError.
            Field field = NewsItemPlayer.class.getDeclaredField("network_request");
            field.setAccessible(true);
            return field.getBoolean(player);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The item's scanNum as the server holds it. */
    private static int scanNum() {
        // Only page 1 of plate 4, with up to 100 items, is searched, and each call asks the server
        // afresh.
        try (Reader in = new InputStreamReader(new URL(TMServerConfig.BASE_URL
                + "news/getInformationList?plate_id=4&page=1&limit=100").openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("informationId").getAsInt() == INFORMATION_ID) {
                    return item.get("scanNum").getAsInt();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Reached when no listed entry has INFORMATION_ID, which fails the test instead of
        // returning a count.
        throw new AssertionError("item " + INFORMATION_ID + " not listed");
    }
}
