/*
 * Shows live streams as equal-width tiles, each with a cover, a name and a frame that marks
 * whether that stream is playing. addList replaces the whole backing list and redraws everything,
 * and onBindViewHolder reads each entry's moduleInfo. A tap reports the tile's adapter position to
 * the listener set with setOnSelectLiveListener.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

import java.util.ArrayList;
import java.util.List;

public class SlowLiveAdapter extends RecyclerView.Adapter<SlowLiveAdapter.SlowListViewHolder> {

    /**
     * Adapter-owned list; addList fills it from the caller's list, so later changes to that list
     * do not reach the adapter.
     */
    private List<Information> liveModuleInfos = new ArrayList<>();
    private OnSelectLiveListener onSelectLiveListener;

    @Override
    public SlowListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlowListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slow_live_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SlowListViewHolder holder, int position) {
        LiveModuleInfo moduleInfo = liveModuleInfos.get(position).moduleInfo;
        // Entries without moduleInfo bind nothing, so their views keep what they showed before.
        if (moduleInfo != null) {
            Glide.with(holder.itemView).load(moduleInfo.liveCover).into(holder.imageCover);
            holder.mTvTitleLive.setText(moduleInfo.name);
            // A playing stream gets a 2dp border in the theme colour over an unfilled background
            // and a blue title; any other gets a half-transparent black fill (alpha 0x80) and a
            // dark grey title.
            if (moduleInfo.isPlaying) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(CommonUtils.dip2px(holder.itemView.getContext(), 2), ServerConfig.getThemeColor(holder.itemView.getContext()));
                holder.viewCoverFloor.setBackground(gradientDrawable);
                holder.mTvTitleLive.setTextColor(Color.parseColor("#1983EE"));
            } else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#80000000"));
                holder.viewCoverFloor.setBackground(gradientDrawable);
                holder.mTvTitleLive.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return liveModuleInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only recycled for the same position
        // it was created for.
        return position;
    }


    public void addList(List<Information> serviceLists) {
        // Clearing first means the call replaces rather than appends; a null list throws from
        // addAll after the old items are already gone.
        liveModuleInfos.clear();
        liveModuleInfos.addAll(serviceLists);
        notifyDataSetChanged();
    }

    class SlowListViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageCover;
        private View viewCoverFloor;
        private TextView mTvTitleLive;
        private ConstraintLayout frameLayout;

        public SlowListViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            viewCoverFloor = itemView.findViewById(R.id.view_cover_floor);
            mTvTitleLive = itemView.findViewById(R.id.tv_title_live);
            frameLayout = itemView.findViewById(R.id.frameLayout);
            // Tiles take a third of the window width less 24dp; for a 1080 px window where dip2px
            // gives 72, each tile and its frame are (1080 - 72) / 3 = 336 px wide.
            int screenWidth = UIUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(), 24);
            int width = screenWidth / 3;
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.width = width;
            frameLayout.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams coverParams = viewCoverFloor.getLayoutParams();
            coverParams.width = width;
            viewCoverFloor.setLayoutParams(coverParams);
            itemView.setOnClickListener(v -> {
                if (onSelectLiveListener != null) {
                    // getAdapterPosition is read at tap time and is NO_POSITION (-1) while the
                    // item is being removed, so the listener may receive -1.
                    onSelectLiveListener.onSelected(getAdapterPosition());
                }
            });

        }
    }

    public void setOnSelectLiveListener(OnSelectLiveListener onSelectLiveListener) {
        this.onSelectLiveListener = onSelectLiveListener;
    }

    public interface OnSelectLiveListener {
        void onSelected(int position);
    }

}
