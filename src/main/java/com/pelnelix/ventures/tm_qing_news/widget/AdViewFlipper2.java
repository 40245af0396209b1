/*
 * Rotates full-width images, one per Information entry, every three seconds, with the height held
 * at width divided by a fixed ratio. setDatas builds one ImageView per entry from the first
 * comma-separated thumbnail URL and keeps a copy of the list. Click handlers read that copy by
 * index and pass position and entry to the custom OnClickListener. showNext also reports the newly
 * shown child index to OnScrollListener after each advance made through it.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class AdViewFlipper2 extends ViewFlipper {

    private List<Information> mNotices = new ArrayList<>();

    /**
     * Custom callback, separate from View's own click listener; the setOnClickListener overload
     * below takes this type.
     */
    private AdViewFlipper2.OnClickListener mOnNoticeClickListener;
    private OnScrollListener mOnScrollListener;

    /**
     * Nothing here changes it, so pages are always a quarter of the width, e.g. 1080 wide gives
     * 270 tall.
     */
    private float ratio = 4f;

    public AdViewFlipper2(Context context) {
        super(context);
        init(context);
    }

    public AdViewFlipper2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setFlipInterval(3000);
        // 加载入场、出场动画
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.tm_qing_news_notify_out);
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.tm_qing_news_notify_in);
        setInAnimation(animIn);
        setOutAnimation(animOut);
    }

    /**
     * Same rule as setDatas' same-size check: false only for a non-empty current list of equal
     * size containing every given entry.
     */
    public boolean FlipperNeedUpdata(List<Information> informations) {
        if (mNotices.size() > 0 && mNotices.size() == informations.size() && mNotices.containsAll(informations)) {
            return false;
        }
        return true;
    }

    public void setDatas(List<Information> informations) {
        // Null or empty input keeps the current pages, as does a same-size list with equal
        // entries. A copy is kept, so a caller that refills its list and passes it again gets
        // new pages.
        if (mNotices != null && (informations == null || informations.isEmpty() || informations == mNotices || (informations.size() == mNotices.size()
                && mNotices.containsAll(informations)))) {
            return;
        }
        removeAllViews();
        mNotices = new ArrayList<>(informations);

        for (int i = 0; i < informations.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            // FIT_XY stretches the image to fill the page, ignoring its own proportions.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            //获取图片的url数组
            Information information = informations.get(i);
            String[] ress = null;
            // thumbnail may hold several comma-separated URLs and only the first is shown, so
            // "a.jpg,b.jpg" loads a.jpg; a null entry or empty thumbnail leaves url null for
            // Glide.
            if (information != null && !TextUtils.isEmpty(information.thumbnail)) {
                ress = information.thumbnail.split(",");
            }

            String url = null;
            if (ress != null && ress.length > 0) {
                url = ress[0];
            }

            // Bound to this view, so the load follows the view's lifecycle.
            Glide.with(this).load(url).into(imageView);

            int position = i;
            imageView.setOnClickListener(v -> {
                // The entry is read from the kept copy at click time.
                Information clicked = mNotices.get(position);
                if (mOnNoticeClickListener != null) {
                    mOnNoticeClickListener.onClick(position, clicked);
                }
            });
            addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height from the spec is only provisional; super.onMeasure below replaces it with width
        // divided by ratio.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumWidth(), heightMeasureSpec));
        int width = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY));
    }

    @Override
    public void showNext() {
        // ViewFlipper wraps past the last child, so with three pages an advance from index 2
        // reports 0.
        super.showNext();
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(getDisplayedChild());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setOnClickListener(AdViewFlipper2.OnClickListener onClickListener) {
        this.mOnNoticeClickListener = onClickListener;
    }

    /**
     * Set this before flipping starts, or earlier advances go unreported.
     */
    public void setmOnScrollListener(OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    public interface OnClickListener {
        void onClick(int position, Information information);
    }

    public interface OnScrollListener {
        void onScrollChanged(int currentIndex);
    }

}
