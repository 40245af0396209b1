/*
 * Standard GSY player for a live stream. It takes its title from a LiveModuleInfo, sets muting
 * before each start and shows the back button only on the full-screen player.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 慢直播播放器：标题为直播名，默认静音（ServerConfig.slowPlayerVoice 打开声音）；返回键只在全屏时显示。
 */
public class SlowPlayer extends StandardGSYVideoPlayer {

    private LiveModuleInfo mLiveInfo;

    public SlowPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SlowPlayer(Context context) {
        super(context);
    }

    public SlowPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(LiveModuleInfo liveInfo) {
        mLiveInfo = liveInfo;
        if (mTitleTextView != null) {
            // A null info clears the title instead of failing.
            mTitleTextView.setText(liveInfo == null ? "" : liveInfo.name);
        }
    }

    @Override
    public void startPlayLogic() {
        // The mute flag is set on the shared GSYVideoManager right before every start, so a change
        // to ServerConfig.slowPlayerVoice takes effect on the next play.
        GSYVideoManager.instance().setNeedMute(!ServerConfig.slowPlayerVoice);
        super.startPlayLogic();
    }

    /**
     * 全屏播放器显示返回键，列表里的不显示
     */
    public void showBackIcon() {
        GSYBaseVideoPlayer current = getCurrentPlayer();
        ImageView back = current instanceof StandardGSYVideoPlayer ? ((StandardGSYVideoPlayer) current).getBackButton() : null;
        if (back != null) {
            // When getCurrentPlayer returns another instance, as in full screen, the button shows;
            // when it returns this player, GONE removes the button from the layout.
            back.setVisibility(current != this ? VISIBLE : GONE);
        }
    }
}
