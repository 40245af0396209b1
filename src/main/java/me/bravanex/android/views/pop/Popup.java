/*
 * Shows a content view in a PopupWindow next to an anchor. show wraps the view in a rounded card,
 * measures it, picks above or below from the space around the anchor, optionally adds a triangle
 * aimed at the anchor's center, then opens the window and dims what is behind it. Settings come
 * from chained setters and are read only in show, so they must be set before it. mWindow holds the
 * last shown window for dismiss. Instances come from Popups.
 */
package me.bravanex.android.views.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 挂在某个控件旁的气泡弹窗：圆角背景、可带指向控件的小三角、背后变暗。
 * preferredDirection：0 优先显示在控件下方，1 优先上方；放不下时换到另一边。
 */
public class Popup {

    public static final int DIRECTION_BOTTOM = 0;
    public static final int DIRECTION_TOP = 1;

    private final Context mContext;
    private View mView;
    /**
     * Dim strength for the content behind, as WindowManager takes it; 0 or less leaves it
     * undimmed.
     */
    private float mDimAmount;
    /**
     * Horizontal shift of the popup from the anchor's left edge in pixels, also used so the arrow
     * still lines up with the anchor's center.
     */
    private int mOffsetX;
    private int mBgColor = Color.WHITE;
    private int mDirection = DIRECTION_BOTTOM;
    private boolean mArrow;
    private int mRadius;
    /**
     * Arrow size in pixels; the height is added to the popup's height when choosing a side.
     */
    private int mArrowWidth = 20;
    private int mArrowHeight = 20;
    private PopupWindow mWindow;

    Popup(Context context) {
        mContext = context;
    }

    public Popup view(View view) {
        mView = view;
        return this;
    }

    public Popup dimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public Popup offsetX(int offsetX) {
        mOffsetX = offsetX;
        return this;
    }

    public Popup bgColor(int color) {
        mBgColor = color;
        return this;
    }

    public Popup preferredDirection(int direction) {
        mDirection = direction;
        return this;
    }

    public Popup arrow(boolean arrow) {
        mArrow = arrow;
        return this;
    }

    public Popup radius(int radius) {
        mRadius = radius;
        return this;
    }

    public Popup arrowSize(int width, int height) {
        mArrowWidth = width;
        mArrowHeight = height;
        return this;
    }

    public void show(View anchor) {
        FrameLayout card = new FrameLayout(mContext);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBgColor);
        bg.setCornerRadius(mRadius);
        card.setBackground(bg);
        // A view can have only one parent, so it is detached from any earlier one, e.g. the card
        // from a previous show.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // Keeps the view's own layout params if it has any; otherwise the view wraps its content
        // in both directions.
        card.addView(mView, params != null ? params : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured without limits so its natural size is known before any window exists; both the
        // side choice and the arrow clamp depend on it.
        card.measure(unspecified, unspecified);
        int height = card.getMeasuredHeight() + (mArrow ? mArrowHeight : 0);

        // 下方放不下就放上方（反之亦然）
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // Space below the anchor: display height minus the anchor's bottom edge in window
        // coordinates.
        int below = screenHeight - location[1] - anchor.getHeight();
        // Preferring top, the popup goes above if it fits there or if it does not fit below
        // either; preferring bottom, it goes above only when below is too small and above fits.
        // E.g. a 300 px popup with 200 px above and 1000 px below ends up below under either
        // preference.
        boolean top = mDirection == DIRECTION_TOP ? location[1] >= height || below < height : below < height && location[1] >= height;

        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(card);
        if (mArrow) {
            // down is true when the popup sits above the anchor, so the tip points down toward it.
            ArrowView arrowView = new ArrowView(mContext, mBgColor, top);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mArrowWidth, mArrowHeight);
            // 三角指向控件中间
            int x = anchor.getWidth() / 2 - mOffsetX - mArrowWidth / 2;
            // Clamped to stay clear of the rounded corners: with a 300 px card and radius 10 the
            // range is 10 to 270; a narrower card pins it to the radius.
            lp.leftMargin = Math.max(mRadius, Math.min(x, card.getMeasuredWidth() - mRadius - mArrowWidth));
            // Index 1 puts the arrow below the card when the popup is above the anchor, and index
            // 0 puts it above the card when the popup is below.
            container.addView(arrowView, top ? 1 : 0, lp);
        }

        // Focusable and outside-touchable with a transparent background, so a tap outside closes
        // it and no frame is drawn around the container.
        mWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
        // showAsDropDown places the popup under the anchor; for the top side the y offset lifts it
        // by the anchor height plus the popup height, e.g. 48 + 320 gives -368.
        mWindow.showAsDropDown(anchor, mOffsetX, top ? -(anchor.getHeight() + height) : 0);
        // Dimming changes the popup's own window, which only exists once showAsDropDown has run,
        // so this step comes last.
        dimBehind(container);
    }

    private void dimBehind(View content) {
        if (mDimAmount <= 0) {
            return;
        }
        View root = content.getRootView();
        ViewGroup.LayoutParams params = root.getLayoutParams();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Only a root whose params are WindowManager.LayoutParams can be updated this way;
        // otherwise nothing is dimmed.
        if (params instanceof WindowManager.LayoutParams && wm != null) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
            // FLAG_DIM_BEHIND darkens everything beneath this window by dimAmount, from 0 for none
            // to 1 for full.
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = mDimAmount;
            wm.updateViewLayout(root, lp);
        }
    }

    public void dismiss() {
        // Does nothing before the first show or once the window is already closed.
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    /** 小三角：down 为 false 时尖朝上（弹窗在控件下方），否则尖朝下（弹窗在上方） */
    private static class ArrowView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean mDown;

        ArrowView(Context context, int color, boolean down) {
            super(context);
            mPaint.setColor(color);
            mDown = down;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The triangle fills the whole view: its base runs along one edge and its tip sits at
            // the middle of the opposite edge.
            Path path = new Path();
            int w = getWidth();
            int h = getHeight();
            if (mDown) {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2f, h);
            } else {
                path.moveTo(w / 2f, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
            }
            path.close();
            canvas.drawPath(path, mPaint);
        }
    }
}
