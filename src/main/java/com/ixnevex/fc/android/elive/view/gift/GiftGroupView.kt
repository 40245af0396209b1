/*
 * Shows gift banners stacked vertically. addGift queues an entry, and showNext moves queued
 * entries into rows while fewer than MAX_ROWS are on screen. Each row schedules its own removal
 * after SHOW_DURATION, and that removal calls showNext again to promote the next queued gift. The
 * sender portrait and gift picture in each row are loaded with Glide.
 */
package com.ixnevex.fc.android.elive.view.gift

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixnevex.fc.android.elive.R
import com.ixnevex.fc.android.elive.view.CropCircleTransformation
import java.util.ArrayDeque

/**
 * 送礼横幅：每条“头像 名字 送出 礼物图 xN”显示 3 秒，最多同时两条，其余排队
 */
class GiftGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    private val mQueue = ArrayDeque<GiftEntity>()
    /**
     * Bound to the looper of the thread that constructs the view, so the timed removals run there.
     */
    private val mHandler = Handler()

    init {
        orientation = VERTICAL
    }

    fun addGift(gift: GiftEntity) {
        mQueue.add(gift)
        showNext()
    }

    private fun showNext() {
        // Example: three gifts added together fill two rows; the third waits until the first row
        // is removed three seconds later and frees a slot.
        while (childCount < MAX_ROWS && mQueue.isNotEmpty()) {
            val row = createRow(mQueue.poll()!!)
            addView(row)
            // The lambda captures its own row, so it removes exactly that view even if other rows
            // were added after it.
            mHandler.postDelayed({
                removeView(row)
                showNext()
            }, SHOW_DURATION)
        }
    }

    private fun createRow(gift: GiftEntity): LinearLayout {
        // Portrait and gift icon are 32 dp squares, e.g. 96 px at density 3.
        val size = (32 * resources.displayMetrics.density).toInt()
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        row.setBackgroundColor(Color.parseColor("#93000000"))
        val head = ImageView(context)
        Glide.with(this).load(gift.fromUserPortrait)
            .apply(RequestOptions().transform(CropCircleTransformation())
                .placeholder(R.mipmap.elive_default_head).error(R.mipmap.elive_default_head))
            .into(head)
        row.addView(head, LayoutParams(size, size))
        val name = TextView(context)
        name.setTextColor(Color.WHITE)
        // A missing sender name leaves only the text after it.
        name.text = "${gift.fromUserName ?: ""} 送出"
        row.addView(name)
        val img = ImageView(context)
        Glide.with(this).load(gift.giftImg).into(img)
        row.addView(img, LayoutParams(size, size))
        val num = TextView(context)
        num.setTextColor(Color.parseColor("#FCC433"))
        num.text = "x${gift.num}"
        row.addView(num)
        return row
    }

    override fun onDetachedFromWindow() {
        // Dropping pending callbacks stops the timed removals and further dequeuing once the view
        // leaves the window; queued gifts remain in mQueue.
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val MAX_ROWS = 2
        private const val SHOW_DURATION = 3000L
    }
}
