/*
 * Lays out a horizontal row of muted video players, one for each Information item, sized from the
 * window width and a width-to-height ratio. Each holder configures its SimplePlayer through
 * GSYVideoOptionBuilder, with the item's first thumbnail as cover and its videoSrc as URL. Mute is
 * set on every bind and again when a video is prepared. A tap opens either the whole list, passing
 * plateId, or the single video, depending on the jump mode. setList does not notify the adapter,
 * so callers must do that themselves.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.SimplePlayer;

import java.util.ArrayList;
import java.util.List;

import me.bravanex.android.devkit.utils.SizeUtils;

public class PlayerHorizontalItemAdapter extends RecyclerView.Adapter<PlayerHorizontalItemAdapter.ViewHolder> {

    /**
     * Set as the play tag on every player built by this adapter.
     */
    public static final String TAG = "com.pelnelix.ventures.tm_qing_news.adapter.PlayerHorizontalItemAdapter";
    /**
     * Owned by the adapter, because setList copies the entries into it, so later changes to the
     * caller's list are not seen.
     */
    private final List<Information> mInformationList = new ArrayList<>();


    /**
     * Width divided by height, where 1.0 gives square players.
     */
    private float mWidthHeightRatio = 1.0f;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_horizontal_player_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mInformationList.get(position), mWidthHeightRatio);
    }

    @Override
    public int getItemCount() {
        return mInformationList.size();
    }
    private int plateId;

    public void setPlateId(int plateId) {
        this.plateId = plateId;
    }

    /**
     * Clears first, so a null or empty list leaves the adapter empty.
     */
    public void setList(List<Information> information) {
        mInformationList.clear();
        if (information == null || information.isEmpty()) {
            return;
        }
        mInformationList.addAll(information);
    }

    /**
     * newData must be non-null because its size is read. Matching uses containsAll, so the same
     * items in another order give false.
     */
    public boolean needUpdate(List<Information> newData) {
        return mInformationList.size() <= 0 || mInformationList.size() != newData.size() || !mInformationList.containsAll(newData);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mPlayerCover;
        private final SimplePlayer mPlayer;
        /**
         * 10 dp, 13 dp and the window width are converted to pixels once per holder and feed the
         * width formula in bind.
         */
        private final int mHolderGap;
        private final int mParentMarginH;
        private final int mParentW;
        private final GSYVideoOptionBuilder gsyVideoOptionBuilder;
        private float mItemWidthHeightRatio;
        private Information mInformation;
        private final AppConfig.Config config;
        private CardView cardView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            cardView = itemView.findViewById(R.id.card_view);
            mHolderGap = SizeUtils.dp2px(context, 10);
            mParentMarginH = SizeUtils.dp2px(context, 13);
            mParentW = UIUtils.getWindowWidth(context);
            // The cover ImageView is created in code rather than taken from the layout, and it is
            // handed to the builder as the thumbnail on each bind.
            mPlayerCover = new ImageView(itemView.getContext());
            mPlayer = itemView.findViewById(R.id.horizontal_player);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            mPlayer.setOnSingleTouchListener(() -> onCLick(context));
            mPlayerCover.setOnClickListener(v -> onCLick(v.getContext()));
        }

        private void onCLick(Context context) {
            // mode 1 opens the whole list in the swipeable video player
            if (mMode == 1){
                // Video ids keep list order, and an item without videoInfo leaves 0 at its index,
                // so indices still line up with the adapter position passed alongside.
                int size = mInformationList.size();
                int [] videoIds = new int[size];
                for (int i = 0;i < size;i++){
                    Information value = mInformationList.get(i);
                    if (value.videoInfo != null) videoIds[i] = value.videoInfo.videoId;
                }
                NavigateUtils.navigate2DY2(context,getAdapterPosition(),videoIds,plateId);
            }else {
                // In any mode other than 1, an item without videoInfo ignores the tap.
                if (mInformation.videoInfo != null)
                NavigateUtils.navigate2Video(context, mInformation.videoInfo.videoId);
            }
        }

        void bind(Information information, float widthHeightRatio) {
            mInformation = information;
            // Size is recomputed only when the ratio differs from the one this holder last used,
            // and mItemWidthHeightRatio starts at 0, so the first bind always sizes the player.
            // For example, a 1080 px window with a 30 px gap and a 39 px margin gives
            // (1080-30-39)*3/5 = 606 px wide, and a ratio of 1.5 gives 404 px high.
            if (widthHeightRatio != mItemWidthHeightRatio) {
                ViewGroup.LayoutParams layoutParams = mPlayer.getLayoutParams();
                int player_w = (mParentW - mHolderGap - mParentMarginH) * 3 / 5;
                layoutParams.width = player_w;
                layoutParams.height = (int) (player_w * 1f / widthHeightRatio);
                mPlayer.setLayoutParams(layoutParams);
            }
            mItemWidthHeightRatio = widthHeightRatio;
            String informationImg = null;
            if (!TextUtils.isEmpty(information.thumbnail)) {
                // "a.jpg,b.jpg" gives "a.jpg" as the cover.
                String[] split = information.thumbnail.split(",");
                if (split.length > 0) {
                    informationImg = split[0];
                }
            }
            String videoSrc = information.videoInfo != null ? information.videoInfo.videoSrc : null;
            mPlayer.setCoverImg(informationImg);
            mPlayer.setTitle(information.informationTitle);
            // The cover may still be a child of the view it was given to on an earlier bind, so it
            // is detached here before it is handed to the builder again.
            if (mPlayerCover.getParent() != null) {
                ((ViewGroup) mPlayerCover.getParent()).removeView(mPlayerCover);
            }
            if (config != null && "yj".equals(config.picType)) {
                cardView.setRadius(SizeUtils.dp2px(itemView.getContext(),6));
            }else{
                cardView.setRadius(0);
            }
            // Loads the cover with the player's own mOptions, so it matches the player's cover
            // image.
            Glide.with(mPlayerCover).load(informationImg).apply(mPlayer.mOptions).into(mPlayerCover);
            gsyVideoOptionBuilder
                    .setThumbImageView(mPlayerCover)
                    .setIsTouchWiget(false)
                    .setIsTouchWigetFull(false)
                    .setCacheWithPlay(false)
                    .setShowFullAnimation(false)
                    .setUrl(videoSrc)
                    .setPlayPosition(getAdapterPosition())
                    .setPlayTag(TAG)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Mutes again once the video is prepared, in addition to the call
                            // after build.
                            GSYVideoManager.instance().setNeedMute(true);
                        }
                    })
                    .setDismissControlTime(3000)
                    .build(mPlayer);
            GSYVideoManager.instance().setNeedMute(true);
        }
    }

    /**
     * Read at click time, so changing it also affects rows already on screen.
     */
    private int mMode;

    public void setJumpMode(int mode){
        this.mMode = mode;
    }

    /**
     * A zero ratio is stored as 1 so that the height division in bind is never by zero. The new
     * ratio reaches a row only when that row is next bound.
     */
    public void updateWidthHeightRatio(float widthHeightRatio) {
        this.mWidthHeightRatio = widthHeightRatio;
        if (widthHeightRatio == 0)
            this.mWidthHeightRatio = 1f;
    }
}
