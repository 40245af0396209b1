/*
 * Drives AudioPlayer's singleton through playing, pausing, resuming and ending one item's audio,
 * and watches everything it posts on the default EventBus. The test registers itself before each
 * test and unregisters after, collecting every event in order; last returns the newest event of a
 * given type. ShadowMediaPlayer is given a 30,000 ms media info for the item's URL, so playback
 * can run and finish on the looper clock.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelnelix.ventures.tm_qing_news.callback.AudioStateEvent;
import com.pelnelix.ventures.tm_qing_news.callback.ReleasePlayerEvent;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    private final List<Object> events = new ArrayList<>();

    /**
     * Subscribing to Object receives every event posted on the default bus, strings included.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void anItemsAudioPlaysPausesAndIsReleasedWhenItEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Information info = new Information();
        info.informationId = 71;
        info.plateId = 3;
        info.pid = 1;
        info.informationTitle = "早间新闻";
        info.contentAudioUrl = "http://localhost/audio/71.mp3";
        // MediaInfo(30_000, 0) gives the URL a 30-second duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.contentAudioUrl), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        AudioPlayer player = AudioPlayer.getInstance(activity);

        player.playItemAudio(info, activity);
        idle(Duration.ofMillis(300));
        AudioStateEvent playing = last(AudioStateEvent.class);
        assertTrue(playing.isPlaying);
        // The state event carries informationId 71 as nowPlayingAudioPlateId and plateId 3 as
        // nowPlateId.
        assertEquals(71, playing.nowPlayingAudioPlateId);
        assertEquals(3, playing.nowPlateId);
        assertTrue(events.contains("audio_player_host_is_tmnews"));

        // With isPlaying set to true, the same call pauses, and the newest state event reports not
        // playing; setting it back to false resumes.
        info.isPlaying = true;
        player.playItemAudio(info, activity);
        assertFalse(last(AudioStateEvent.class).isPlaying);

        info.isPlaying = false;
        player.playItemAudio(info, activity);
        assertTrue(last(AudioStateEvent.class).isPlaying);
        // 31 seconds passes the 30-second duration, so playback completes and the player posts
        // ReleasePlayerEvent for 71 and resets its playing id to 0.
        idle(Duration.ofSeconds(31));
        ReleasePlayerEvent released = last(ReleasePlayerEvent.class);
        assertEquals(71, released.nowPlayingAudioPlateId);
        assertEquals(0, player.getPlayingAudioPlateId());
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * The search runs from the newest event back, so it returns the latest match and fails naming
     * the type when there is none.
     */
    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
