/*
 * Fades the top edge of a RecyclerView. onDraw opens an offscreen layer before the children draw.
 * onDrawOver then masks the top band of that layer with a vertical alpha gradient and composites
 * it back.
 */
package com.ixnevex.fc.android.elive.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表顶部渐隐：上方一段由透明过渡到不透明（评论区滚出顶部时淡出）
 */
public class TopGradualEffectDecoration extends RecyclerView.ItemDecoration {

    private static final float FADE_DP = 40f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLayerId;
    private int mFadeHeight;

    public TopGradualEffectDecoration() {
        // DST_IN keeps what is already in the layer, scaled by this paint's alpha, so the list
        // shows only as much as the gradient allows.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        mLayerId = c.saveLayer(0f, 0f, parent.getWidth(), parent.getHeight(), null);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // At density 2.0 the band is 80 px; the shader is rebuilt only when this value changes.
        int fade = (int) (FADE_DP * parent.getResources().getDisplayMetrics().density);
        if (fade != mFadeHeight) {
            mFadeHeight = fade;
            mPaint.setShader(new LinearGradient(0f, 0f, 0f, fade, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
        }
        c.drawRect(0f, 0f, parent.getWidth(), mFadeHeight, mPaint);
        c.restoreToCount(mLayerId);
    }
}
