/*
 * Draws a white 270-degree arc and rotates it by posting a Runnable again and again to the view.
 * start and stop flip the running flag and add or remove that Runnable. Detaching from the window
 * calls stop, so nothing keeps posting for a view that is gone.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放器加载动画：一段转动的圆弧。start() 开始转，stop() 停下。
 */
public class PlayerLoadingView extends View {

    private static final int STEP_DEGREES = 12;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angle;
    private boolean running;

    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Turning 12 degrees every 16 ms takes 30 frames per turn, about half a second per
            // revolution; the modulo keeps angle within 0 to 359.
            angle = (angle + STEP_DEGREES) % 360;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public PlayerLoadingView(Context context) {
        this(context, null);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        // Without this guard, a second start would post a second Runnable and double the speed.
        if (running) {
            return;
        }
        running = true;
        post(spin);
    }

    public void stop() {
        running = false;
        removeCallbacks(spin);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centered on its path, so insetting by half its width keeps the whole arc
        // inside the padding.
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
