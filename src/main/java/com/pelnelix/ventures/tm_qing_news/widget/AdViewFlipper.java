/*
 * Rotates ad banners, one page per AdvertisResp, each an inflated layout with a Glide-loaded image
 * and an optional tag label. setDatas rebuilds the pages and keeps its own copy of the list. Each
 * page's click handler reads that copy by index and hands the ad to the registered
 * OnAdItemClickListener. onMeasure forces the height to width divided by ratio, and
 * updateRatioLayout also writes a new ratio into the layout params. init sets five-second flips
 * with enter and exit animations, but nothing here starts flipping.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;

import java.util.ArrayList;
import java.util.List;

public class AdViewFlipper extends ViewFlipper {

    /**
     * Copy of the ads on screen; page i's click handler reads entry i, so it must stay in step
     * with the child views.
     */
    private List<AdvertisResp> mNotices = new ArrayList<>();
    private OnAdItemClickListener onAdItemClickListener;
    private RequestOptions options;

    /**
     * Width-to-height ratio; the default 4 makes a 1080-pixel-wide banner 270 pixels tall.
     */
    private float ratio = 4f;

    public AdViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public AdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void updateRatioLayout(float ratio){
        // Skips an unchanged ratio and any value not above zero; the negated comparison also turns
        // away NaN.
        if (ratio == this.ratio || !(ratio > 0f)){
            return;
        }

        this.ratio = ratio;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Height comes from the current layout width, e.g. width 1000 at ratio 2.5 gives height
        // 400.
        layoutParams.height = (int) (layoutParams.width / this.ratio);
        setLayoutParams(layoutParams);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.tm_qing_news_ad_flipper_default_bg);
        // One drawable serves as background, placeholder and error image, so the area looks the
        // same before, during and after a failed load.
        options = new RequestOptions()
                .placeholder(R.drawable.tm_qing_news_ad_flipper_default_bg)
                .error(R.drawable.tm_qing_news_ad_flipper_default_bg);
        setFlipInterval(5 * 1000);
        // 加载入场、出场动画
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.tm_qing_news_notify_out);
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.tm_qing_news_notify_in);
        setInAnimation(animIn);
        setOutAnimation(animOut);
    }

    /**
     * Returns false only when the current list is non-empty, the same size and contains every
     * given entry, judged by AdvertisResp equality; an empty current list always asks for an
     * update, and current [a, b] against given [a, a] counts as unchanged.
     */
    public boolean FlipperNeedUpdata(List<AdvertisResp> informations) {
        if (mNotices.size() > 0 && mNotices.size() == informations.size() && mNotices.containsAll(informations)) {
            return false;
        }
        return true;
    }

    public void setDatas(List<AdvertisResp> informations) {
        // Null or empty input keeps the current pages, as does a same-size list with equal
        // entries.
        if (mNotices != null && (informations == null || informations.isEmpty() || informations == mNotices || (informations.size() == mNotices.size()
                && mNotices.containsAll(informations)))) {
            return;
        }
        // Old pages go first so child index and list index match for the new set.
        removeAllViews();
        // Keeps a copy, so a caller that refills its list and passes it again gets new pages and
        // click lookups read the ads these pages show.
        mNotices = new ArrayList<>(informations);

        for (int i = 0; i < informations.size(); i++) {
            // Inflated with no root, so the match-parent params passed to addView below decide its
            // size.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tm_qing_news_ad_layout, null);
            ImageView imageView = view.findViewById(R.id.image_ad);
            TextView mTvTag = view.findViewById(R.id.ad_tag);
            // Glide is given the application context, so the load is bound to the application
            // rather than to this view.
            Glide.with(getContext().getApplicationContext()).load(informations.get(i).getResource_url()).apply(options).into(imageView);
            // An empty tag hides the label with GONE so it takes no space.
            if (!TextUtils.isEmpty(informations.get(i).getTag())) {
                mTvTag.setText(informations.get(i).getTag());
                mTvTag.setVisibility(View.VISIBLE);
            } else {
                mTvTag.setVisibility(View.GONE);
            }

            int position = i;
            imageView.setOnClickListener(v -> {
                // The ad is looked up at click time rather than captured while building the page.
                AdvertisResp ad = mNotices.get(position);
                if (onAdItemClickListener != null) {
                    onAdItemClickListener.itemListener(ad);
                }
            });
            addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec with no minimum; children are then measured at exactly that
        // width and width divided by ratio, so 720 pixels at ratio 4 yields 180 whatever height
        // the parent offered.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio), MeasureSpec.EXACTLY));
    }

    public void setOnAdItemClickListener(OnAdItemClickListener onAdItemClickListener) {
        this.onAdItemClickListener = onAdItemClickListener;
    }

    /**
     * Receives the ad whose image was tapped.
     */
    public interface OnAdItemClickListener {
        void itemListener(AdvertisResp information);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
