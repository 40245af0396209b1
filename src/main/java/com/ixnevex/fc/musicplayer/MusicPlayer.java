/*
 * A process-wide singleton wraps one MediaPlayer and plays the first entry of mMusicList. play
 * loads or resumes it. The MediaPlayer callbacks and pause report status through the overridden
 * setStatus, which refreshes the floating bar's toggle and the notification before listeners hear
 * of it. closePlayService releases the player, removes the bar and cancels the notification. play
 * does nothing until initialize has run.
 */
package com.ixnevex.fc.musicplayer;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixnevex.fc.musicplayer.bean.Music;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放器（android.media.MediaPlayer）：播放列表的第一首，播放时发一条常驻通知，
 * 并可在页面底部显示一条悬浮控制栏（标题、播放/暂停、关闭）。在主线程使用。
 */
public class MusicPlayer extends BaseMusicPlayer {

    private static final String CHANNEL_ID = "fc_music_player";
    private static final int NOTIFICATION_ID = 0x6d70;

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile MusicPlayer sInstance;
    private static boolean sInitialized;

    private Context mContext;
    /**
     * Weak references let the activity and floating views be collected after the page goes away;
     * get() then returns null.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private final List<Music> mMusicList = new ArrayList<>();
    private MediaPlayer mMediaPlayer;
    /** mMediaPlayer 当前装载的地址 */
    private String mLoadedUrl;
    private boolean mPrepared;
    private boolean mNotificationAsked;
    private WeakReference<View> mFloatingView = new WeakReference<>(null);
    private WeakReference<ImageView> mToggle = new WeakReference<>(null);

    private MusicPlayer() {
    }

    public static void initialize(Activity activity) {
        MusicPlayer player = getInstance();
        player.mContext = activity.getApplicationContext();
        player.mActivity = new WeakReference<>(activity);
        sInitialized = true;
    }

    public static boolean isInitialize() {
        return sInitialized;
    }

    /**
     * 未 initialize 时也返回实例，只是不播放
     */
    public static MusicPlayer getInstance() {
        if (sInstance == null) {
            synchronized (MusicPlayer.class) {
                if (sInstance == null) {
                    sInstance = new MusicPlayer();
                }
            }
        }
        return sInstance;
    }

    public boolean isPlaying() {
        // Reports false before preparation finishes and after release, without querying a player
        // that is not ready.
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public void setMusicList(List<Music> musicList) {
        mMusicList.clear();
        if (musicList != null) {
            // Entries are copied into the player's own list, so later changes to the caller's list
            // do not affect playback.
            mMusicList.addAll(musicList);
        }
    }

    /**
     * 播放列表第一首：已装载的暂停中则继续，换了地址则停下旧的（不发状态）再准备新的，准备好后开始
     */
    public void play() {
        if (!sInitialized || mMusicList.isEmpty() || TextUtils.isEmpty(mMusicList.get(0).getUrl())) {
            return;
        }
        String url = mMusicList.get(0).getUrl();
        // Example: with the same URL loaded and paused, this resumes; if it is still preparing,
        // nothing happens here and the prepared callback starts it.
        if (mMediaPlayer != null && url.equals(mLoadedUrl)) {
            if (mPrepared && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                setStatus(STATUS_PLAYING);
            }
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = createMediaPlayer();
        } else {
            // reset returns a reused player to idle so a new data source can be set; no status is
            // reported for the old track.
            mMediaPlayer.reset();
        }
        mPrepared = false;
        mLoadedUrl = url;
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Clearing the URL makes the next play load from scratch instead of treating it as
            // loaded.
            mLoadedUrl = null;
            setStatus(STATUS_IDLE);
        }
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mp.setOnPreparedListener(player -> {
            // Set before start so isPlaying, which setStatus uses for the toggle icon, already
            // reports true.
            mPrepared = true;
            player.start();
            setStatus(STATUS_PLAYING);
        });
        // The player and URL stay loaded, so the next play of the same URL calls start again,
        // which restarts the track.
        mp.setOnCompletionListener(player -> setStatus(STATUS_IDLE));
        mp.setOnErrorListener((player, what, extra) -> {
            mPrepared = false;
            mLoadedUrl = null;
            setStatus(STATUS_IDLE);
            // Returning true marks the error handled, so the completion listener is not also
            // called.
            return true;
        });
        return mp;
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            setStatus(STATUS_PAUSED);
        }
    }

    /**
     * 停止播放、释放播放器，收起通知与悬浮栏
     */
    public void closePlayService() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mLoadedUrl = null;
        mPrepared = false;
        View floating = mFloatingView.get();
        if (floating != null && floating.getParent() instanceof ViewGroup) {
            ((ViewGroup) floating.getParent()).removeView(floating);
        }
        mFloatingView.clear();
        // Cleared before setStatus, so updateToggle has no icon to touch for the removed bar.
        mToggle.clear();
        if (mContext != null) {
            NotificationManagerCompat.from(mContext).cancel(NOTIFICATION_ID);
        }
        // RELEASED is neither PLAYING nor PAUSED, so setStatus does not repost the notification
        // just cancelled.
        setStatus(STATUS_RELEASED);
    }

    /**
     * 通知被关闭时带用户去设置页打开一次，返回 true（这次先不播）；之后不再询问，返回 false
     */
    public boolean requestNotification() {
        Activity activity = mActivity.get();
        // Asks at most once for the singleton; below Android O, with notifications already on, or
        // with no live activity it returns false without asking.
        if (mContext == null || mNotificationAsked || NotificationManagerCompat.from(mContext).areNotificationsEnabled()
                || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        mNotificationAsked = true;
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        return true;
    }

    /**
     * 在页面底部显示悬浮控制栏（每次只在一个页面上）
     */
    public void showFloatingView(Activity activity) {
        if (activity == null || activity.isFinishing() || mMusicList.isEmpty()) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        // Shows nothing when the content root is not a FrameLayout, since the bar is placed with
        // FrameLayout gravity.
        if (!(content instanceof FrameLayout)) {
            return;
        }
        View old = mFloatingView.get();
        if (old != null && old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        // Base padding is 8 dp, e.g. 24 px at density 3, doubled on the left: 48, 24, 24, 24.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xE6333333);
        bar.setPadding(pad * 2, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setTextColor(0xFFFFFFFF);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setText(mMusicList.get(0).getTitle());
        // Zero width with weight 1 gives the title the space the two icons leave and lets it
        // ellipsize.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView toggle = new ImageView(activity);
        toggle.setPadding(pad, 0, pad, 0);
        toggle.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        });
        bar.addView(toggle);
        ImageView close = new ImageView(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> closePlayService());
        bar.addView(close);
        ((FrameLayout) content).addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mFloatingView = new WeakReference<>(bar);
        mToggle = new WeakReference<>(toggle);
        updateToggle();
    }

    @Override
    protected void setStatus(int status) {
        // Runs for every status, including IDLE and RELEASED, so the icon falls back to play when
        // playback stops.
        updateToggle();
        if (mContext != null && (status == STATUS_PLAYING || status == STATUS_PAUSED)) {
            showNotification(status == STATUS_PLAYING);
        }
        super.setStatus(status);
    }

    private void updateToggle() {
        ImageView toggle = mToggle.get();
        if (toggle != null) {
            toggle.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    private void showNotification(boolean playing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so each update
            // reuses the same channel.
            mContext.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "音频播放", NotificationManager.IMPORTANCE_LOW));
        }
        // An empty list yields a blank Music, so the title and text are null.
        Music music = mMusicList.isEmpty() ? new Music() : mMusicList.get(0);
        try {
            // Ongoing only while playing, so a paused notification can be swiped away.
            NotificationManagerCompat.from(mContext).notify(NOTIFICATION_ID, new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                    .setContentTitle(music.getTitle())
                    .setContentText(music.getSummary())
                    .setOngoing(playing)
                    .build());
        } catch (SecurityException e) {
            // 没有通知权限时照常播放
            e.printStackTrace();
        }
    }
}
