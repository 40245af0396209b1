/*
 * Shows a horizontal row of cover images with titles, sizing every cell at bind time from the
 * window width, the cells per screen and the width-to-height ratio. The constructor copies the
 * given list, and addList replaces that copy and refreshes. The setters only change cells bound
 * after they run, so setting them before addList makes the refresh use the new layout. Each
 * ViewHolder installs its click listener once and reads the Information stored in bind, so a
 * recycled row opens the item it currently shows.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.GlideRoundTransform;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的图片：一屏 numInScreen 张（默认 2），高 = 宽 / widthHeight（默认 16:9），图下是标题。
 * 跳转方式 1（isVideoDetail）进视频详情，其他按条目打开。
 */
public class HorizantalAdapter extends RecyclerView.Adapter<HorizantalAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Information> mList;
    private final RequestOptions mOptions;
    /**
     * Width divided by height. The literal 16 / 9.0 uses floating-point division, giving about
     * 1.78 rather than the integer 1.
     */
    private double mWidthHeight = 16 / 9.0;
    private int mNumInScreen = 2;
    private int mJumpMode;

    public HorizantalAdapter(List<Information> list, Context context) {
        mList = new ArrayList<>(list);
        mContext = context;
        // The same default image serves as placeholder and as error image, and every cover gets
        // the rounded transform with radius 4.
        mOptions = new RequestOptions()
                .placeholder(HostDrawable.getHorizantalDefaultImg())
                .error(HostDrawable.getHorizantalDefaultImg())
                .transform(new GlideRoundTransform(context, 4));
    }

    public void setWidthHeight(double widthHeight) {
        // Non-positive ratios are ignored, which keeps the height division in onBindViewHolder
        // positive.
        if (widthHeight > 0) {
            mWidthHeight = widthHeight;
        }
    }

    public void setNumInScreen(int numInScreen) {
        // Zero or negative counts fall back to 2, since the cell width is divided by this count.
        mNumInScreen = numInScreen > 0 ? numInScreen : 2;
    }

    public void setJumpMode(int jumpMode) {
        mJumpMode = jumpMode;
    }

    /**
     * 换成这些条目（不是追加），按当前的宽高比与张数重新排
     */
    public void addList(List<Information> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tm_qing_news_horizantal_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Information item = mList.get(position);
        holder.item = item;
        int gap = UIUtils.dip2px(mContext, 10);
        // Takes mNumInScreen + 1 gaps off the window width and splits the rest. With a 1080 px
        // window, a 30 px gap and 2 per screen: (1080 - 90) / 2 = 495 px wide, and 495 / (16/9) =
        // 278 px high after truncation.
        int width = (UIUtils.getWindowWidth(mContext) - gap * (mNumInScreen + 1)) / mNumInScreen;
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = width;
        params.height = (int) (width / mWidthHeight);
        holder.image.setLayoutParams(params);
        // thumbnail is preferred over informationImg, and either may hold comma-separated URLs, of
        // which only the first is loaded. An empty value loads null, so Glide falls back to the
        // default image from mOptions.
        String images = TextUtils.isEmpty(item.thumbnail) ? item.informationImg : item.thumbnail;
        Glide.with(holder.image).load(TextUtils.isEmpty(images) ? null : images.split(",")[0]).apply(mOptions).into(holder.image);
        holder.title.setText(item.informationTitle);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView title;
        private Information item;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_cover);
            title = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(v -> {
                // Mode 1 opens the video page only when the item has videoInfo; otherwise, and in
                // every other mode, the item's general navigation is used.
                if (mJumpMode == 1 && item.videoInfo != null) {
                    NavigateUtils.navigate2Video(v.getContext(), item.videoInfo.videoId);
                } else {
                    NavigateUtils.navigate(v.getContext(), item);
                }
            });
        }
    }
}
