/*
 * Floats heart images up from the bottom centre as like feedback. startAnimation schedules count
 * hearts spaced mAnimationDelay milliseconds apart. Each one is added as a child, moved by a
 * 3-second linear animator and removed when it ends. The drawable list, bottom padding, item size
 * and delay are set beforehand through the setters and read when each heart starts.
 */
package com.ixnevex.fc.android.elive.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 点赞飘心：每颗心从底部中间升起，左右摆动，越往上越淡，到顶后移除
 */
public class HeartBubbleView extends RelativeLayout {

    private static final long DURATION = 3000L;

    private final List<Drawable> mDrawables = new ArrayList<>();
    private final Random mRandom = new Random();
    private int mBottomPadding;
    private int mAnimationDelay;
    /**
     * Heart size in pixels; it is 60x60 unless setItemViewWH changes it.
     */
    private int mItemWidth = 60;
    private int mItemHeight = 60;

    public HeartBubbleView(Context context) {
        this(context, null);
    }

    public HeartBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableList(List<Drawable> drawables) {
        mDrawables.clear();
        mDrawables.addAll(drawables);
    }

    public void setBottomPadding(int bottomPadding) {
        mBottomPadding = bottomPadding;
    }

    /** 一次放出多颗心时，相邻两颗的间隔（毫秒） */
    public void setAnimationDelay(int animationDelay) {
        mAnimationDelay = animationDelay;
    }

    public void setItemViewWH(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
    }

    /** 在 width x height 的区域里放出 count 颗心 */
    public void startAnimation(int width, int height, int count) {
        // Nothing starts for a non-positive area or an empty drawable list; a count of zero or
        // less also schedules nothing.
        if (width <= 0 || height <= 0 || mDrawables.isEmpty()) {
            return;
        }
        for (int i = 0; i < count; i++) {
            // The i-th heart starts i times the delay later; with a delay of 100 and a count of 3,
            // that is at 0, 100 and 200 ms.
            postDelayed(() -> bubble(width, height), (long) i * mAnimationDelay);
        }
    }

    private void bubble(int width, int height) {
        ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(mDrawables.get(mRandom.nextInt(mDrawables.size())));
        LayoutParams lp = new LayoutParams(mItemWidth, mItemHeight);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = mBottomPadding;
        addView(heart, lp);
        // The rise brings the heart's top to the top of the area. Height 800, padding 40 and item
        // height 60 give 700, and a negative result is clamped to 0.
        float rise = Math.max(0, height - mBottomPadding - mItemHeight);
        // Each heart randomly swings left or right by up to a quarter of the width.
        float swing = width / 4f * (mRandom.nextBoolean() ? 1 : -1);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            heart.setTranslationY(-rise * t);
            // sin(t·π) goes 0→1→0, so the heart drifts out to the full swing at mid-flight and
            // back to centre at the top, while fading out linearly.
            heart.setTranslationX((float) Math.sin(t * Math.PI) * swing);
            heart.setAlpha(1f - t);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each heart removes itself when its animation ends, so finished hearts do not
                // pile up as children.
                removeView(heart);
            }
        });
        animator.start();
    }
}
