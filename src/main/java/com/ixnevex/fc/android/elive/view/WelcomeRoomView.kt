/*
 * Shows a single welcome line that slides in from beyond the view's start edge and then hides
 * itself. show sets the text and calls enter, which animates the layout's marginStart from fully
 * off-screen to the margin the layout first had. When the slide ends, a handler posts a delayed
 * task that sets the view to GONE. Detaching from the window cancels the animation and drops any
 * pending hide.
 */
package com.ixnevex.fc.android.elive.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

class WelcomeRoomView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The slide takes 400 ms, and the hide fires 2000 ms after the slide ends, so each message is
     * visible for about 2.4 s.
     */
    private val ENTER_ANIMATION_DURATION = 400L
    private val DISMISS_DURATION = 2000L

    /**
     * This is where the slide ends; it is 0 when the layout params carry no margins.
     */
    private var mMarginStart: Int = 0
    private var mMarginRead = false

    private var mEnterAnimator: ValueAnimator? = null
    private val mDismissHandler = Handler()

    /**
     * Null or empty text is ignored. Any other call restarts the slide even if a message is still
     * showing.
     */
    fun show(welcomeStr: String?) {
        if (!welcomeStr.isNullOrEmpty()) {
            text = welcomeStr
            enter()
        }
    }

    private fun enter() {
        visibility = View.VISIBLE

        // Cancelling the running slide also ends it, and its end listener posts a hide. The new
        // slide's own end later clears that hide and posts a fresh one.
        mEnterAnimator?.cancel()
        mEnterAnimator = null
        // The layout's own start margin is captured once, before the first animation overwrites
        // it.
        if (!mMarginRead) {
            mMarginStart = if (layoutParams is ViewGroup.MarginLayoutParams) {
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginStart
            } else {
                0
            }
            mMarginRead = true
        }
        // Slide in from fully off the start edge to the original start margin
        mEnterAnimator = ValueAnimator.ofInt(-width - mMarginStart, mMarginStart)
        // On each frame the animated value is written into marginStart and layoutParams is
        // reassigned so the parent lays the view out again. For example, a width of 300 and a
        // margin of 16 run from -316 to 16.
        mEnterAnimator?.addUpdateListener {
            layoutParams = if (layoutParams is ViewGroup.MarginLayoutParams) {
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginStart = it.animatedValue as Int
                layoutParams
            } else {
                null
            }
        }
        mEnterAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Pending hides are cleared first, so only one timer counts from the latest slide.
                mDismissHandler.removeCallbacksAndMessages(null)
                mDismissHandler.postDelayed(mDismissTask, DISMISS_DURATION)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        mEnterAnimator?.duration = ENTER_ANIMATION_DURATION
        mEnterAnimator?.interpolator = LinearInterpolator()
        mEnterAnimator?.start()
    }


    private val mDismissTask = Runnable {
        visibility = View.GONE
    }

    /**
     * Cancelling first matters, because the cancel can post a hide that the next line then
     * removes.
     */
    override fun onDetachedFromWindow() {
        mEnterAnimator?.cancel()
        mDismissHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }
}
