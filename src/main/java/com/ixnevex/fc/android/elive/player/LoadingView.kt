/*
 * Shows a frame animation as the view's background, tinted with a color string from
 * TMSharedPUtil.getTMThemeColor, and runs it only while the view is visible. Every constructor
 * calls init, which loads, mutates and tints the drawable. onVisibilityChanged then drives start
 * and stop. start looks up the background as an AnimationDrawable on first use and keeps it in
 * mAnimationDrawable.
 */
package com.ixnevex.fc.android.elive.player

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.ixnevex.fc.android.elive.R
import com.pelnelix.ventures.bean.utils.TMSharedPUtil

/**
 * 类的功能: 加载动画
 */
class LoadingView : AppCompatImageView {

    /**
     * Stays null until the first start call, and stays null for good if the background is not an
     * AnimationDrawable.
     */
    private var mAnimationDrawable: AnimationDrawable? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * If the theme color string cannot be parsed, the exception is caught and the background
     * stays untinted.
     */
    private fun init(ctx: Context) {
        try {
            val colorStr = TMSharedPUtil.getTMThemeColor(ctx)
            val tintDrawable: Drawable? = ContextCompat.getDrawable(getContext(), R.drawable.elive_loading_resouce)
            // mutate gives this view its own drawable state, so tinting it does not recolor other
            // views that load the same resource.
            val wrappedDrawable = tintDrawable?.mutate()?.let {
                DrawableCompat.wrap(it)
            }
            wrappedDrawable?.let {
                setBackgroundDrawable(it)
                DrawableCompat.setTint(it, Color.parseColor(colorStr))
            }
        } catch (e: Exception) {
        }
    }

    private fun start() {
        if (mAnimationDrawable == null) {
            // The safe cast yields null for any other background type, and start then does
            // nothing.
            mAnimationDrawable = background as? AnimationDrawable
        }
        mAnimationDrawable?.start()
    }

    private fun stop() {
        mAnimationDrawable?.let {
            // Only a cached animation that is currently running is stopped. The reference is first
            // re-read from the current background.
            if (mAnimationDrawable?.isRunning == true) {
                mAnimationDrawable = background as? AnimationDrawable
                mAnimationDrawable?.stop()
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // INVISIBLE and GONE both stop the animation, and only VISIBLE starts it. This also fires
        // when an ancestor's visibility changes, with changedView being that ancestor.
        if (visibility != VISIBLE) {
            stop()
        } else {
            start()
        }
    }
}
