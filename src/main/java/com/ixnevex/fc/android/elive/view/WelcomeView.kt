/*
 * Queues "user entered" messages and shows them one at a time, each sliding in from beyond the
 * start edge. addUser appends to a list and starts a handler loop the first time. The loop takes
 * the oldest message every 2.2 s and runs the same margin animation, after which a delayed task
 * makes the view invisible. The loop keeps polling the queue while attached and stops only in
 * onDetachedFromWindow.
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
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 欢迎语
 */
class WelcomeView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A 200 ms slide plus a 2000 ms hold equals the 2200 ms loop period, so each message is hidden
     * just as the next tick arrives.
     */
    private val ENTER_ANIMATION_DURATION = 200L
    private val DISMISS_DURATION = 2000L
    private val LOOP_DURATION = 2200L

    private var mMarginStart: Int = 0
    private var mMarginRead = false
    /**
     * This is true from the first addUser until detach. It prevents a second loop from being
     * posted.
     */
    private var mIsLoop: Boolean = false

    private var mEnterAnimator: ValueAnimator? = null
    private val mDismissHandler = Handler()
    private val mLoopHandler = Handler()

    private val mQueue = CopyOnWriteArrayList<String>()

    /**
     * A null name is formatted as an empty string. While the loop runs, calls only enqueue.
     */
    fun addUser(userName: String?) {
        mQueue.add(String.format("%s进入了直播间", userName?: ""))
        if (!mIsLoop) {
            mLoopHandler.removeCallbacksAndMessages(null)
            mLoopHandler.post(mLoopTask)
            mIsLoop = true
        }
    }

    // Shows the next queued message, if any, and reschedules itself
    private val mLoopTask = Runnable {
        // Messages are taken from index 0, so the queue is first in, first out. An empty queue
        // gives null, and the tick only reschedules.
        val string = if (!mQueue.isEmpty()) mQueue.removeAt(0) else null

        if (!string.isNullOrEmpty()) {
            text = string
            enter()
        }
        // The loop reschedules whether or not a message was shown, so it keeps polling while
        // attached.
        loop()
    }

    private fun loop() {
        mLoopHandler.postDelayed(mLoopTask, LOOP_DURATION)
    }

    private fun enter() {
        visibility = View.VISIBLE

        // This clears the previous message's hide timer so it cannot hide this one during its
        // slide.
        mDismissHandler.removeCallbacksAndMessages(null)

        mEnterAnimator?.cancel()
        mEnterAnimator = null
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
        // Each frame writes the animated value into marginStart and reassigns layoutParams to
        // trigger a new layout. For example, a width of 200 and a margin of 10 move from -210 to
        // 10 over 200 ms.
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
                // Any earlier hide is replaced, so the 2000 ms hold counts from the end of this
                // slide.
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


    /**
     * INVISIBLE keeps the view's space in the layout while it is hidden between messages.
     */
    private val mDismissTask = Runnable {
        visibility = View.INVISIBLE
    }

    /**
     * cancel() can post a hide through onAnimationEnd, so the handlers are cleared after it. The
     * loop also stops here; the next addUser starts it again.
     */
    override fun onDetachedFromWindow() {
        mEnterAnimator?.cancel()
        mDismissHandler.removeCallbacksAndMessages(null)
        mLoopHandler.removeCallbacksAndMessages(null)
        mIsLoop = false
        super.onDetachedFromWindow()
    }
}
