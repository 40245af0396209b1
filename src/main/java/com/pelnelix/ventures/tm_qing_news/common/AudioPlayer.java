/*
 * Drives the shared MusicPlayer to play a single news item's audio and reports each change over
 * EventBus. playItemAudio pauses the item that is already playing. Otherwise it posts release and
 * change events for the previous list and item, records the new ids and hands the player a
 * one-item music list. onStatusChange, which the constructor registers with the player, turns
 * player statuses into state events and clears the ids on release. The pid, plate and item ids are
 * the state shared between these paths, and reset clears them without touching the player.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.text.TextUtils;

import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.pelnelix.ventures.tm_qing_news.callback.AudioChangeEvent;
import com.pelnelix.ventures.tm_qing_news.callback.AudioReleasePlateEvent;
import com.pelnelix.ventures.tm_qing_news.callback.AudioStateEvent;
import com.pelnelix.ventures.tm_qing_news.callback.ReleasePlayerEvent;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioPlayer implements BaseMusicPlayer.OnStatusChangeListener {
    /**
     * Created lazily by getInstance, so only the first caller's context decides whether the player
     * is initialized.
     */
    private static AudioPlayer instance;
    private int playingAudioPlateId = 0;
    private int lastAudioPlateId = 0;
    private int nowPlateId;
    private int lastPlatId;
    public int getPlayingAudioPlateId() {
        return playingAudioPlateId;
    }
    public int getNowPlateId() {
        return nowPlateId;
    }
    public int getPid() {
        return pid;
    }
    private int pid;
    /**
     * Set once playback has started, so an IDLE status closes the play service only after
     * something has played.
     */
    private boolean isPlayed = false;
    /**
     * The player is initialized and this listener registered only when an Activity is found in the
     * context chain; otherwise no status changes reach this object.
     */
    public AudioPlayer(Context context) {
        Activity activity = findActivity(context);
        if (activity != null) {
            MusicPlayer.initialize(activity);
            MusicPlayer.getInstance().registerStatusChangeListener(this);
        }
    }
    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity, and returns null for
     * any other context, such as the application context.
     */
    private Activity findActivity(Context context){
        if(context instanceof Activity){
            return (Activity) context;
        }
        if(context instanceof ContextWrapper){
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }



    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer(context);
                }
            }
        }
        return instance;
    }

    public void playItemAudio(Information information, Context context) {
        // A tap on the item that is already playing only pauses it and posts no events; isPlaying
        // comes from the caller's Information object.
        if(MusicPlayer.getInstance().isPlaying() && information.isPlaying){
            MusicPlayer.getInstance().pause();
            return;
        }
        // A different pid means the item comes from another list, so listeners are told which
        // plate and item to release before those ids are overwritten.
        if(pid != information.pid){
            // 之前的列表不等于当前的列表
            AudioReleasePlateEvent audioReleasePlateEvent = new AudioReleasePlateEvent();
            audioReleasePlateEvent.oldPlateId = nowPlateId;
            audioReleasePlateEvent.oldPlayingAudioPlateId = playingAudioPlateId;
            audioReleasePlateEvent.pid = pid;
            EventBus.getDefault().post(audioReleasePlateEvent);
        }
        // A new item id, or the same id under another plate, counts as a change; the previous ids
        // move into the last* fields for the event.
        if (playingAudioPlateId != information.informationId || nowPlateId != information.plateId) {
            lastAudioPlateId = playingAudioPlateId;
            lastPlatId = nowPlateId;

            nowPlateId = information.plateId;
            playingAudioPlateId = information.informationId;
            pid = information.pid;


            AudioChangeEvent audioChangeEvent = new AudioChangeEvent();
            audioChangeEvent.nowPlayingAudioPlateId = playingAudioPlateId;
            audioChangeEvent.nowPlateId = information.plateId;
            audioChangeEvent.lastAudioPlateId = lastAudioPlateId;
            audioChangeEvent.lastPlateId = lastPlatId;
            audioChangeEvent.pid = pid;
            EventBus.getDefault().post(audioChangeEvent);
        }
        Activity activity = findActivity(context);
        if (MusicPlayer.isInitialize() && activity != null) {
            List<Music> musicList = new ArrayList<>();
            String thumb = "";
            // thumbnail may hold comma-separated URLs; only the first is used, and thumb stays an
            // empty string when there is none.
            if(!TextUtils.isEmpty(information.thumbnail)){
                String[] thumbArray = information.thumbnail.split(",");
                if(thumbArray.length > 0){
                    thumb = thumbArray[0];
                }
            }
            musicList.add(new Music()
                    .setUrl(information.contentAudioUrl)
                    .setSummary(information.informationTitle)
                    .setTitle(information.informationTitle)
                    .setThumbnail(thumb));
            MusicPlayer.getInstance().setMusicList(musicList);
            // Playback and the floating view start only when requestNotification returns false;
            // the view is shown 200 ms later on the main looper.
            if (!MusicPlayer.getInstance().requestNotification()) {
                MusicPlayer.getInstance().play();
                Handler handler = new Handler(activity.getMainLooper());
                handler.postDelayed(() -> MusicPlayer.getInstance().showFloatingView(activity), 200);

            }
            // A plain String event tells subscribers that this module started the player.
            EventBus.getDefault().post("audio_player_host_is_tmnews");
        }
    }

    @Override
    public void onStatusChange(int status) {
        // The ids are copied into the event before they are zeroed, so listeners learn which item
        // stopped.
        if (status == BaseMusicPlayer.STATUS_RELEASED) {
            isPlayed = false;
            ReleasePlayerEvent releasePlayerEvent = new ReleasePlayerEvent();
            releasePlayerEvent.nowPlateId = nowPlateId;
            releasePlayerEvent.nowPlayingAudioPlateId = this.playingAudioPlateId;
            releasePlayerEvent.pid = pid;
            playingAudioPlateId = 0;
            lastAudioPlateId = 0;
            nowPlateId = 0;
            lastPlatId = 0;
            pid = 0;
            EventBus.getDefault().post(releasePlayerEvent);
        } else if (status == BaseMusicPlayer.STATUS_PLAYING) {
            isPlayed = true;

            AudioStateEvent audioStateEvent = new AudioStateEvent();
            audioStateEvent.nowPlateId = nowPlateId;
            audioStateEvent.nowPlayingAudioPlateId = playingAudioPlateId;
            audioStateEvent.pid = pid;
            audioStateEvent.isPlaying = true;
            EventBus.getDefault().post(audioStateEvent);
        } else if (status == BaseMusicPlayer.STATUS_PAUSED) {
            AudioStateEvent audioStateEvent = new AudioStateEvent();
            audioStateEvent.nowPlateId = nowPlateId;
            audioStateEvent.nowPlayingAudioPlateId = playingAudioPlateId;
            audioStateEvent.pid = pid;
            audioStateEvent.isPlaying = false;
            EventBus.getDefault().post(audioStateEvent);
        }  else if (status == BaseMusicPlayer.STATUS_IDLE) {
            // IDLE after a play, with nothing playing now, closes the play service.
            if(isPlayed && !MusicPlayer.getInstance().isPlaying()){
                MusicPlayer.getInstance().closePlayService();
            }
        }
    }

    public void reset() {
        playingAudioPlateId = 0;
        lastAudioPlateId = 0;
        nowPlateId = 0;
        lastPlatId = 0;
        pid = 0;
        isPlayed = false;
    }
}
