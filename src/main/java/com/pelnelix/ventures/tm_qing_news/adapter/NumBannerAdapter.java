/*
 * Builds the pages of an image banner from Information items. Each page shows a picture, an
 * optional title, an optional ad tag and, for live-module items, a live state badge with a
 * countdown. Ad items (isAdv == 1) take their image, title and tag from their first AdvertisResp
 * and open that ad on click, and other items open through NavigateUtils.navigate. The app config
 * is read once in the constructor and is used later for the replay badge color. needUpdate lets
 * callers skip a refresh when the new list holds the same items as the old one.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravanex.android.banner.Adapter;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.RoundBackgroundColorSpan;

import java.util.List;

public class NumBannerAdapter extends Adapter<Information> {
    /**
     * Applies to every page and is read each time getItemView builds a view, so set it before
     * pages are built.
     */
    private boolean showTitle = true;
    /**
     * Off by default, so the ad tag view stays hidden unless setmEnableAdTag(true) is called.
     */
    private boolean mEnableAdTag;


    /**
     * May be null, so setLive checks it before reading helpColor.
     */
    private AppConfig.Config config;

    public NumBannerAdapter(Context context) {
        config = AppConfiger.getInstance().getConfig(context);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setmEnableAdTag(boolean enable) {
        this.mEnableAdTag = enable;
    }

    /**
     * True when the current list is empty, the new one is null (setData takes it as empty), the
     * sizes differ, or any new item is missing from the old list. Matching uses equals and ignores
     * order, so the same items reordered give false.
     */
    public boolean needUpdate(List<Information> infoList) {
        List<Information> oldList = getItems();
        return oldList.size() <= 0 || infoList == null || oldList.size() != infoList.size() || !oldList.containsAll(infoList);
    }

    @Override
    public View getItemView(ViewGroup container, Information information, int position) {
        // Reports the item once for every view built for it.
        Track.showItem(information.informationId);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.tm_qing_news_num_banner_item_layout, container, false);
        ImageView imageView = view.findViewById(R.id.banner_image);
        TextView tvTitle = view.findViewById(R.id.banner_title_text);
        TextView tvAdTag = view.findViewById(R.id.ad_tag);
        TextView liveState = view.findViewById(R.id.live_state);
        TextView liveDownTime = view.findViewById(R.id.live_down_time);
        CommonUtils.setTextSpance(tvTitle);
        view.setOnClickListener(v -> {
            // An ad item with no AdvertisResp entries does nothing on click.
            if (information.isAdv == 1) { //广告类型
                if (null != information.advertisResps && !information.advertisResps.isEmpty()) {
                    AdvertisResp advertisResp = information.advertisResps.get(0);
                    NavigateUtils.navigate2Ad(view.getContext(), advertisResp);
                }
            } else {
                NavigateUtils.navigate(view.getContext(), information);
            }
        });

        // Stays null for an ad with no AdvertisResp entries, so Glide is handed null and the title
        // keeps the visibility set in the layout.
        String informationImg = null;
        if (information.isAdv == 1) {  //广告类型
            if (null != information.advertisResps && !information.advertisResps.isEmpty()) {
                informationImg = information.advertisResps.get(0).getResource_url();
                if (showTitle) {
                    tvTitle.setText(getAdTitle(tvTitle.getContext(), information.advertisResps.get(0).getName(), information.advertisResps.get(0).getTag()));
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }

        } else {
            // "fslive" is the module name that marks live items, and every other item has both
            // live views hidden.
            if ("fslive".equals(information.moduleName)) {   //直播模块
                setLive(information, liveState, liveDownTime);
            } else {
                liveState.setVisibility(View.GONE);
                liveDownTime.setVisibility(View.GONE);
            }
            if (showTitle) {
                NavigateUtils.Type type = NavigateUtils.getNavigateType(information);
                // With type name "X" and title "Y" the text is "[X]Y", with no space between them.
                if (null != type && information.top != 1) {  //置顶的文章不展示标题前缀
                    tvTitle.setText("[" + type.name + "]" + information.informationTitle);

                } else {
                    tvTitle.setText(information.informationTitle);
                }
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            // "a.jpg,b.jpg" gives "a.jpg", while a value with no comma, an empty value or null is
            // passed through unchanged.
            if (!TextUtils.isEmpty(information.informationImg) && information.informationImg.contains(",")) {
                informationImg = information.informationImg.split(",")[0];
            } else {
                informationImg = information.informationImg;
            }
        }
        Glide.with(imageView).load(informationImg).into(imageView);
        // The tag shows only when all four conditions hold: the item is an ad, tags are enabled,
        // at least one AdvertisResp exists and the first one has a non-empty tag. In every other
        // case it is hidden.
        if (information.isAdv == 1 && mEnableAdTag && null != information.advertisResps
                && !information.advertisResps.isEmpty()
                && !TextUtils.isEmpty(information.advertisResps.get(0).getTag())) {
            tvAdTag.setText(information.advertisResps.get(0).getTag());
            tvAdTag.setVisibility(View.VISIBLE);
        } else {
            tvAdTag.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sets the badge text from UIUtils.getLiveState and colors the badge by comparing that text
     * with two string resources. The "after" state gets a fixed red and a countdown, the "now"
     * state gets the theme color, and any other text gets config.helpColor, or the theme color
     * when config is null or helpColor is empty. A null moduleInfo hides both views.
     */
    private void setLive(Information information, TextView liveState, TextView liveDownTime) {
        LiveModuleInfo liveModuleInfo = information.moduleInfo;
        if (liveModuleInfo != null) {
            liveState.setVisibility(View.VISIBLE);
            String liveStateStr = UIUtils.getLiveState(liveState.getContext(), liveModuleInfo.startTime, liveModuleInfo.endTime);
            liveState.setText(liveStateStr);
            // The badge background must be a GradientDrawable for this cast, and setColor changes
            // that drawable in place.
            GradientDrawable drawable = (GradientDrawable) liveState.getBackground();
            if (TextUtils.equals(liveState.getResources().getString(R.string.tm_qing_news_live_state_after), liveStateStr)) { //直播预告
                drawable.setColor(Color.parseColor("#F65656"));
                // Any exception thrown while creating the timer or registering the listener is
                // only printed, and the badge stays shown without a countdown.
                try {
                    // Runs for 24 hours (86400000 ms) and ticks every second while the page is
                    // on screen: it starts when the page is attached and stops when the banner
                    // drops it. Each tick recomputes the remaining time from startTime and ignores
                    // millisUntilFinished. Text containing "00:00:00" hides the countdown.
                    CountDownTimer mCountDownTimer = new CountDownTimer(86400000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String timeString = UIUtils.getRemainingTime(liveModuleInfo.startTime, liveDownTime.getContext());
                            if (timeString.contains("00:00:00")) {//判断的是时分秒是否是00:00:00
                                liveDownTime.setVisibility(View.GONE);
                            } else {
                                liveDownTime.setText(timeString);
                                if (liveDownTime.getVisibility() != View.VISIBLE) {
                                    liveDownTime.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    liveDownTime.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            mCountDownTimer.start();
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            mCountDownTimer.cancel();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(liveState.getResources().getString(R.string.tm_qing_news_live_state_now), liveStateStr)) {//正在直播
                drawable.setColor(ServerConfig.getThemeColor(liveState.getContext()));
            } else {  //直播回放
                // helpColor must be in a form Color.parseColor accepts, such as "#RRGGBB", or
                // parseColor throws IllegalArgumentException.
                if (config != null && !TextUtils.isEmpty(config.helpColor)) {
                    drawable.setColor(Color.parseColor(config.helpColor));
                } else {
                    drawable.setColor(ServerConfig.getThemeColor(liveState.getContext()));
                }
            }

        } else {
            liveState.setVisibility(View.GONE);
            liveDownTime.setVisibility(View.GONE);
        }

    }


    /**
     * Puts the tag before the text and applies a RoundBackgroundColorSpan, built with the colors
     * #cc000000 and #ffffff, to characters 0 to 2. For example, tag "AB" and text "Title" give
     * "ABTitle" with "AB" inside the span. A null or empty tag returns the plain text.
     */
    public SpannableString getAdTitle(Context context, String txt, String tag) {
        SpannableString sp = null;
        if (!TextUtils.isEmpty(tag)) {
            sp = new SpannableString(tag + txt);
            sp.setSpan(new RoundBackgroundColorSpan(context, Color.parseColor("#cc000000"), Color.parseColor("#ffffff")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sp = new SpannableString(txt);
        }
        return sp;
    }
}
