/*
 * Shows one picture of a photo gallery and lets the user zoom and pan it by touch. Glide loads the
 * path that newInstance stored in the arguments. One touch listener passes every event first to a
 * ScaleGestureDetector and then to a GestureDetector. Pinches and double taps go through setScale,
 * and drags go through moveBy. The image view's own scaleX and translation are the only zoom
 * state, and resetView puts them back to 1x and centred. A single tap asks a hosting
 * TMNewsPhotosActivity to toggle its title bar.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 图集的一张图：单击显示/隐藏标题栏，双击放大到 2 倍或还原，两指缩放（1–3 倍），放大后可拖动
 */
public class TMNewsPhotosFragment extends TMFragment {

    private static final String IMG_PATH = "img_path";
    /**
     * Upper bound used by setScale, whose lower bound is fixed at 1. For example, a pinch that
     * would reach 4.5 ends at 3.
     */
    private static final float MAX_SCALE = 3f;

    /**
     * Set in onViewCreated. Its scaleX also serves as the current zoom level that every gesture
     * handler reads.
     */
    private ImageView mImageView;

    /**
     * The path is stored under IMG_PATH in the arguments Bundle, so it is still there when the
     * fragment is recreated from its arguments.
     */
    public static TMNewsPhotosFragment newInstance(String imgPath) {
        TMNewsPhotosFragment fragment = new TMNewsPhotosFragment();
        Bundle args = new Bundle();
        args.putString(IMG_PATH, imgPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_photos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = view.findViewById(R.id.photo);
        // If there are no arguments, Glide is given a null path.
        String imgPath = getArguments() == null ? null : getArguments().getString(IMG_PATH);
        Glide.with(this).load(imgPath).placeholder(R.mipmap.tm_qing_news_image_details)
                .error(R.mipmap.tm_qing_news_image_details).into(mImageView);
        initGestures();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initGestures() {
        GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (getActivity() instanceof TMNewsPhotosActivity) {
                    ((TMNewsPhotosActivity) getActivity()).changeTitleState();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Works as a toggle. Any zoom above 1, even 1.2 left by a pinch, resets to 1x. At
                // exactly 1x it jumps to 2x.
                if (mImageView.getScaleX() > 1f) {
                    resetView();
                } else {
                    setScale(2f);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x moveBy's limits are zero, so a drag has nothing to pan and the scroll is
                // not handled here.
                if (mImageView.getScaleX() <= 1f) {
                    return false;
                }
                // The distances are negated because GestureDetector reports how far the content
                // should scroll, which is the opposite of the finger's movement.
                moveBy(-distanceX, -distanceY);
                return true;
            }
        });
        ScaleGestureDetector scales = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each event multiplies the current scale by its own factor, so the factors
                // compound. For example, 1.5 × 1.2 gives 1.8, and setScale then clamps the result.
                setScale(mImageView.getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        mImageView.setOnTouchListener((v, event) -> {
            // The scale detector sees each event before the gesture detector, so a pinch has
            // already changed scaleX when onScroll and onDoubleTap read it.
            scales.onTouchEvent(event);
            gestures.onTouchEvent(event);
            // 放大时自己处理拖动，不让翻页抢走手势
            v.getParent().requestDisallowInterceptTouchEvent(mImageView.getScaleX() > 1f || event.getPointerCount() > 1);
            // Always consuming the event keeps the rest of the gesture coming to this view.
            return true;
        });
    }

    private void setScale(float scale) {
        // Clamps to the range 1 to MAX_SCALE, so zooming out never shrinks the image below its
        // normal size.
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        mImageView.setScaleX(scale);
        mImageView.setScaleY(scale);
        // Re-clamps the current translation to the new limits. For example, on a 300 px wide view
        // at 2x the limit is 150. Zooming out to 1.5x lowers it to 75, so a translation of 150
        // becomes 75.
        moveBy(0, 0);
    }

    /** 拖动，限制在放大后图片不露出边外 */
    private void moveBy(float dx, float dy) {
        float scale = mImageView.getScaleX();
        // Scaling is about the view's centre, so the image overhangs each side by (scale − 1) / 2
        // of its size. For example, a 400 px view at 3x gives ±400.
        float maxX = mImageView.getWidth() * (scale - 1) / 2;
        float maxY = mImageView.getHeight() * (scale - 1) / 2;
        mImageView.setTranslationX(Math.max(-maxX, Math.min(maxX, mImageView.getTranslationX() + dx)));
        mImageView.setTranslationY(Math.max(-maxY, Math.min(maxY, mImageView.getTranslationY() + dy)));
    }

    /**
     * 还原缩放与拖动（翻到别的图时由图集页调用）
     */
    public void resetView() {
        // Returns early if the view has not been created yet.
        if (mImageView == null) {
            return;
        }
        mImageView.setScaleX(1f);
        mImageView.setScaleY(1f);
        mImageView.setTranslationX(0f);
        mImageView.setTranslationY(0f);
    }
}
