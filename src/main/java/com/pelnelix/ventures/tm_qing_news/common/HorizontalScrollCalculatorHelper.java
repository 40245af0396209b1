/*
 * Chooses which video in a horizontally scrolling RecyclerView to start once scrolling stops.
 * onScroll records how many children are visible. On idle, onScrollStateChanged calls auto, which
 * picks the first child whose player view (found by playId) is fully visible across its width. If
 * that player is idle or in error, auto posts a start 400 ms later on a Handler bound to the
 * looper of the thread that built the helper. When the start runs, it checks again that the
 * player's horizontal center on screen lies within rangeLeft..rangeRight. At most one start is
 * pending at a time, tracked in runnable.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * Recyclerview 横向滚动自动播放的判定管理
 */
public class HorizontalScrollCalculatorHelper {

    private int playId;

    /**
     * Starts at -1 so the first onScroll call always stores its values, since positions begin at
     * 0.
     */
    private int firstVisible = -1;
    private int lastVisible = 0;
    /**
     * The number of children auto scans; it stays 0 until onScroll runs, so auto finds no player
     * before then.
     */
    private int visibleCount = 0;

    private int rangeLeft;
    private int rangeRight;
    private Handler playHandler = new Handler();
    private PlayRunnable runnable;

    public HorizontalScrollCalculatorHelper(int playId, int rangeLeft, int rangeRight) {
        this.playId = playId;
        this.rangeLeft = rangeLeft;
        this.rangeRight = rangeRight;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(recyclerView);
        }
    }

    public void onScroll(int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        // A scroll event with the same first visible item leaves the stored counts unchanged.
        if (this.firstVisible == firstVisibleItem) {
            return;
        }
        this.firstVisible = firstVisibleItem;
        this.lastVisible = lastVisibleItem;
        this.visibleCount = visibleItemCount;
    }

    void playVideo(RecyclerView recyclerView) {
        if (recyclerView == null) {

            return;

        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        auto(layoutManager);// math which view to play
    }

    public void auto(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {

            return;

        }

        boolean isRun = false;

        GSYBaseVideoPlayer player = null;

        // 取第一个横向完全可见的播放器
        for (int i = 0; i < visibleCount; i++) {

            if (layoutManager.getChildAt(i) != null && layoutManager.getChildAt(i).findViewById(playId) != null) {

                GSYBaseVideoPlayer candidate = layoutManager.getChildAt(i).findViewById(playId);

                Rect visibleRect = new Rect();
                candidate.getLocalVisibleRect(visibleRect);

                int width = candidate.getWidth();

                // Counts as fully visible only when the visible rect spans the whole width; e.g. a
                // player 300 wide needs left 0 and right 300, while one clipped to 20..300 is
                // skipped.
                if (visibleRect.left == 0 && visibleRect.right == width) {

                    // A fully visible player that is already playing still ends the search, so no
                    // other player gets started.
                    if (candidate.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_NORMAL || candidate.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_ERROR) {

                        isRun = true;

                    }

                    player = candidate;

                    break;

                }

            }

        }

        if (player != null && isRun) {

            // A pending start for the same player is kept and nothing is posted again; one for
            // another player is cancelled first. A start that has run is no longer pending.
            if (runnable != null) {

                if (runnable.gsyBaseVideoPlayer == player) {

                    return;

                }

                playHandler.removeCallbacks(runnable);

                runnable = null;

            }

            runnable = new PlayRunnable(player);

            // The 400 ms delay lets the list settle before the position is checked again in run.
            playHandler.postDelayed(runnable, 400);

        }
    }

    private class PlayRunnable implements Runnable {

        GSYBaseVideoPlayer gsyBaseVideoPlayer;

        public PlayRunnable(GSYBaseVideoPlayer player) {

            gsyBaseVideoPlayer = player;

        }

        @Override
        public void run() {

            // Cleared first so a later auto call can post a start for this same player again.
            runnable = null;

            if (gsyBaseVideoPlayer != null) {

                //判断中心点
                boolean isRun = false;
                int[] location = new int[2];
                gsyBaseVideoPlayer.getLocationOnScreen(location);//播放器左上角
                int width = gsyBaseVideoPlayer.getWidth();
                width /= 2;//宽度的一半
                // E.g. left edge at 100 and width 300 give a center of 250, so play starts only if
                // rangeLeft <= 250 <= rangeRight.
                int centerX = location[0] + width;

                if (centerX >= rangeLeft && centerX <= rangeRight) {

                    isRun = true;

                }

                if (isRun) {

                    startPlayLogic(gsyBaseVideoPlayer, gsyBaseVideoPlayer.getContext());

                }

            }

        }

    }

    private void startPlayLogic(GSYBaseVideoPlayer player, Context context) {

        player.startPlayLogic();

    }

}
