/*
 * Extends the GSY standard video player for items in a news list: it uses its own layout and
 * loading view, sets its own play and pause icons, and reports a play count to the server once per
 * video. setParams stores the item and clears the recorded video id. clickStartIcon and startAuto
 * both call addVideoPlayNums before starting playback, and that method uses network_request and
 * videoId so that only one request runs at a time and each id is counted once. Each changeUiTo
 * override runs the base UI change and then shows or hides the loading view. The playing, pause,
 * complete and error states also write the static ServerConfig.itemPlayerPlaying flag.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import moe.codeest.enviews.ENDownloadView;

/**
 * 新闻列表视频播放控件
 * 播放视频需要播放量接口
 */

public class NewsItemPlayer extends StandardGSYVideoPlayer {

    /**
     * Item set by setParams; it supplies the thumbnail URL and the video id used for play
     * counting, and it is null until setParams is called.
     */
    private Information information;
    private PlayerLoadingView loadingView;
    /**
     * True while an incVideoNum request is running; either callback clears it on the main thread,
     * so a call made in the meantime is dropped.
     */
    private boolean network_request = false;  //防止多处请求


    //用于记录视频是否增加了一次播放量，一个视频只能增加一次
    private int videoId = 0;

    public NewsItemPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NewsItemPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsItemPlayer(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Looked up in the layout returned by getLayoutId; showLoading and hideLoading do nothing
        // if this id is not found.
        loadingView = findViewById(R.id.loading_constom);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tm_qing_news_item_player_layout;
    }

    public void showBackIcon() {
        ImageView ivBack = getBackButton();
        if (ivBack != null) {
            if (mIfCurrentIsFullscreen) {
                ivBack.setVisibility(VISIBLE);
            } else {
                ivBack.setVisibility(GONE);
            }
        }
    }


    private void showLoading() {
        // Stopping first means a loading view that is already running gets one fresh start call
        // rather than a second start on top of the first.
        hideLoading();
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            loadingView.start();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(INVISIBLE);
            loadingView.stop();
        }
    }

    /**
     * 加载视频数据
     */
    public void setParams(Information information) {
        this.information = information;
        // Clearing the recorded id lets the new item be counted once, even when this player
        // instance is reused for it.
        videoId = 0;
    }


    /********************************* 控制逻辑 *************************************/

    @Override
    protected void clickStartIcon() {

        // Resetting videoId before the call lets every manual start from a non-playing state count
        // again, except resume after pause, which goes on with the same play. startAuto does not
        // reset it, so automatic starts count once per video id.
        if (getCurrentState() != CURRENT_STATE_PLAYING) {
            if (getCurrentState() != CURRENT_STATE_PAUSE) {
                videoId = 0;
            }
            addVideoPlayNums();
        }
        super.clickStartIcon();
    }

    @Override
    protected void updateStartImage() {
        // Only the playing state shows the pause icon; error and every other state show the play
        // icon. mStartButton is cast to ImageView, so the layout's start view must be an
        // ImageView.
        if (mStartButton != null) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(HostDrawable.getPauseIcon());
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(HostDrawable.getPlayIcon());
            } else {
                imageView.setImageResource(HostDrawable.getPlayIcon());
            }
        }
    }

    /**
     * Calls startButtonLogic directly instead of clickStartIcon, so videoId is not reset and an
     * automatic start of an already counted video adds no second count.
     */
    public void startAuto() {
        if (getCurrentState() != CURRENT_STATE_PLAYING) {
            addVideoPlayNums();
        }
        super.startButtonLogic();
    }


    @Override
    protected void changeUiToPreparingShow() {
        // Does not call the base method; it sets each control's visibility itself, so the custom
        // loading view replaces the start button while the video prepares.
        showLoading();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, GONE);

        // The ENDownloadView animation is started only when its getCurrentState() returns 0.
        if (mLoadingProgressBar instanceof ENDownloadView
                && ((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
            ((ENDownloadView) mLoadingProgressBar).start();
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        // Loads the item's informationImg into the thumbnail with Glide every time the player goes
        // back to normal, then sets that view back as the thumb.
        ImageView imageView = (ImageView) getThumbImageView();
        if (imageView != null) {
            Glide.with(imageView).load(information.informationImg).into(imageView);
            setThumbImageView(imageView);
        }
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        hideLoading();
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        showLoading();
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        showLoading();
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        hideLoading();

    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        // The playing state sets this shared flag; pause, complete and error clear it.
        ServerConfig.itemPlayerPlaying = true;
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        ServerConfig.itemPlayerPlaying = false;
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        showLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);

    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        ServerConfig.itemPlayerPlaying = false;
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        hideLoading();
        // Unlike the other show states, error hides the bottom progress bar.
        setViewShowState(mBottomProgressBar, INVISIBLE);
        ServerConfig.itemPlayerPlaying = false;
    }

    /**
     * 新闻视频播放量的逻辑
     */
    public void addVideoPlayNums() {
        // Every guard must pass: an item with video info, no request running, and an id that
        // differs from the last one counted. Example: after a count for video 42, another call for
        // 42 returns at once until setParams or clickStartIcon clears videoId.
        if (information != null && information.videoInfo != null && !network_request && videoId != information.videoInfo.videoId) {
            network_request = true;
            // The id is recorded before the request is sent, so a failed request still counts as
            // done for this id and is not retried.
            videoId = information.videoInfo.videoId;
            // Sends the user id, the video id and the string "scan_num"; the call runs on the io
            // scheduler and the result is handled on the main thread.
            Api.getInstance().service.incVideoNum(ServerConfig.getUserId(mContext), information.videoInfo.videoId, "scan_num")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(BaseResult result) {
                            network_request = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // On error only the in-flight flag is cleared; the error is printed
                            // and otherwise dropped.
                            network_request = false;
                            throwable.printStackTrace();
                        }
                    });

        }
    }
}
