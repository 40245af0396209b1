// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which Maven does not serve: draws nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放 SVGA 动画的视图（替身：不画帧，只在 DURATION 毫秒里算作正在播放）。
 */
public class SVGAImageView extends ImageView {

    /**
     * A fixed two seconds stands in for every file, where SVGAPlayer takes the length from the
     * file's frame count and frame rate and can loop.
     */
    private static final long DURATION = 2000;

    private SVGAVideoEntity mVideoItem;
    private boolean mAnimating;
    private final Runnable mStop = () -> mAnimating = false;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    public void startAnimation() {
        if (mVideoItem == null) {
            return;
        }
        removeCallbacks(mStop);
        mAnimating = true;
        postDelayed(mStop, DURATION);
    }

    public boolean isAnimating() {
        return mAnimating;
    }
}
