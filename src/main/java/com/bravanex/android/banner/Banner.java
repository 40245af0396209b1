/*
 * ViewPager that can loop through its items and turn pages on a timer. The constructor swaps in a
 * Scroller that scales the duration only for timer-driven scrolls. Page-change listeners are
 * wrapped so they receive item positions. autoTask runs on the main handler and moves one page
 * each autoInterval while playing. It is cancelled on touch-down and detach, and restarted on
 * touch-up, cancel and attach. autoPlay resets the pager to the first item after a data change.
 */
package com.bravanex.android.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 加循环滚动与自动翻页。
 * 循环时页码是条目数的倍数，addOnPageChangeListener 收到的 position 已换成条目位置（0 ~ 条目数-1）。
 * 自动翻页在 autoPlay() 后开始，手指按下、离开窗口时暂停，抬起、回到窗口时继续。
 */
public class Banner extends ViewPager {

    /** 与 ViewPager 自己的滚动插值相同 */
    private static final Interpolator INTERPOLATOR = t -> {
        // Ease-out curve (t - 1)^5 + 1, rising from 0 at t = 0 to 1 at t = 1.
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    /**
     * Tied to the main looper, so autoTask runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PageListener> pageListeners = new ArrayList<>();
    private Adapter<?> adapter;
    /**
     * Kept so setAdapter can apply the looping setting to an adapter attached later.
     */
    private boolean cyclicEnable;
    private long autoInterval = 5000;
    private double scrollDurationFactor = 1;
    /** 自动翻页的滚动进行中：时长乘以 scrollDurationFactor，手指滑动不受影响 */
    private boolean autoScrolling;
    /**
     * Set by autoPlay to true only when there is more than one item; startAuto posts nothing while
     * it is false.
     */
    private boolean playing;

    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two items the task returns without reposting, so timed paging stops.
            if (adapter == null || adapter.getItems().size() < 2) {
                return;
            }
            int next = getCurrentItem() + 1;
            autoScrolling = true;
            // At the last page it wraps to startItem. For 3 items without looping, page 2 + 1 = 3
            // equals the count, so it goes to page 0. With looping, page 3000 equals the count, so
            // it goes to page 1500.
            setCurrentItem(next < adapter.getCount() ? next : startItem(), true);
            // The flag is true only for the duration of the call, so only scrolls started inside
            // it get the scaled duration.
            autoScrolling = false;
            // Reposts itself, so paging continues until a removeCallbacks.
            handler.postDelayed(this, autoInterval);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Replaces ViewPager's private scroller field by reflection. If the field cannot be
            // found or set, the catch keeps the default.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(context, INTERPOLATOR) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Only timer-driven scrolls are scaled. For example, 600 ms with a factor of
                    // 0.5 runs for 300 ms.
                    super.startScroll(startX, startY, dx, dy,
                            autoScrolling ? (int) (duration * scrollDurationFactor) : duration);
                }
            });
        } catch (Exception ignored) {
            // 换不了滚动器时保持 ViewPager 的默认时长
        }
    }

    /**
     * 开启循环：最后一页之后接第一页
     */
    public void setCyclicEnable(boolean enable) {
        cyclicEnable = enable;
        // Without an adapter the flag is only stored, and setAdapter applies it later.
        if (adapter != null) {
            adapter.setCyclic(enable);
            // Notifies the pager because the page count changes when looping turns on or off.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 自动翻页间隔（毫秒）
     */
    public void setAutoInterval(long interval) {
        autoInterval = interval;
    }

    /**
     * 自动翻页时页面切换时长的倍数：1 为 ViewPager 默认，0 为直接跳页
     */
    public void setScrollDurationFactor(double factor) {
        scrollDurationFactor = factor;
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // Sets looping before super.setAdapter, so the pager's first getCount already includes
            // the repeats.
            adapter.setCyclic(cyclicEnable);
        }
        super.setAdapter(adapter);
    }

    /**
     * 换数据后调用：回到第一页（并通知页面监听），条目多于一个时开始自动翻页
     */
    public void autoPlay() {
        // Cancels any pending step, so a repeated autoPlay never leaves two timers queued.
        handler.removeCallbacks(autoTask);
        if (adapter == null) {
            return;
        }
        int start = startItem();
        // setCurrentItem to the current page fires no onPageSelected, so listeners are told item 0
        // directly; this is skipped when there are no items.
        if (getCurrentItem() != start) {
            setCurrentItem(start, false);
        } else if (!adapter.getItems().isEmpty()) {
            for (PageListener listener : pageListeners) {
                listener.listener.onPageSelected(0);
            }
        }
        playing = adapter.getItems().size() > 1;
        startAuto();
    }

    /** 第一个条目所在的页：循环时取中间，两个方向都能滑 */
    private int startItem() {
        // For example, 3 items give page 3 * 500 = 1500, which maps to item 0 and leaves 1500
        // pages on either side.
        return adapter.isLooping() ? adapter.getItems().size() * (Adapter.LOOPS / 2) : 0;
    }

    private void startAuto() {
        handler.removeCallbacks(autoTask);
        // Posts only while attached; onAttachedToWindow calls this again to resume.
        if (playing && isAttachedToWindow()) {
            handler.postDelayed(autoTask, autoInterval);
        }
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // The wrapper is kept in pageListeners so autoPlay can reach the wrapped listener
        // directly.
        PageListener wrapper = new PageListener(listener);
        pageListeners.add(wrapper);
        super.addOnPageChangeListener(wrapper);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch, including those that children handle, so any press
        // pauses paging.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAuto();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAuto();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoTask);
        super.onDetachedFromWindow();
    }

    /** 把页码换成条目位置再交给监听 */
    private class PageListener implements OnPageChangeListener {
        final OnPageChangeListener listener;

        PageListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        private int real(int position) {
            // Without an adapter the raw page number is passed through unchanged.
            return adapter == null ? position : adapter.toRealPosition(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            listener.onPageScrolled(real(position), positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(real(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
