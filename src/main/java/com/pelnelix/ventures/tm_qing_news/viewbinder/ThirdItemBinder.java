/*
 * Binds an Information entry into a row with a rounded cover image one third of the usable width,
 * a title, an optional live-state badge and a type label. The holder builds the image options and
 * sets the cover width once when it is created. onBindViewHolder stores the entry, loads the
 * cover, sets the live state only for the "fslive" module and asks NavigateUtils which type label
 * to show. Tapping the row passes the same stored entry to NavigateUtils.navigate.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.GlideRoundTransform;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class ThirdItemBinder extends ItemViewBinder<Information, ThirdItemBinder.ThirdViewHolder> {
    @NonNull
    @Override
    protected ThirdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ThirdViewHolder(inflater.inflate(R.layout.item_tm_qing_news_third_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ThirdViewHolder holder, @NonNull Information item) {
        holder.information = item;
        // Uses the holder's options, so placeholder, error and fallback all show the horizontal
        // default image, and the rounded transform (radius argument 8) applies.
        Glide.with(holder.itemView.getContext()).load(item.informationImg).apply(holder.options).into(holder.imageCover);

        holder.tvTitle.setText(item.informationTitle);
        //如果是直播显示直播状态
        if("fslive".equals(item.moduleName)){
            holder.moduleInfo=item.moduleInfo;
            holder.setLive();
        }else{
            holder.liveState.setVisibility(View.GONE);
        }
        NavigateUtils.Type type=NavigateUtils.getNavigateType(item);
        // With no navigate type the label is INVISIBLE but keeps its space; otherwise its leading
        // drawable and text come from the type, and the other three compound drawables are kept.
        if(type==null){
            holder.tvType.setVisibility(View.INVISIBLE);
        }else{
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable=holder.tvType.getContext().getDrawable(type.resId);
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable,holder.tvType.getCompoundDrawables()[1],
                    holder.tvType.getCompoundDrawables()[2],holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }
        CommonUtils.setItemTextColor(holder.tvTitle);
    }

    class ThirdViewHolder extends BaseViewHolder {
        private ImageView imageCover;
        private TextView tvTitle;
        private TextView tvType;
        private RequestOptions options;
        private Information information;

        public ThirdViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvType = itemView.findViewById(R.id.type);
            CommonUtils.setTextSpance(tvTitle);
            int placeResId = HostDrawable.getHorizantalDefaultImg();
            options = new RequestOptions().placeholder(placeResId).error(placeResId)
                    .fallback(placeResId).transform(new GlideRoundTransform(itemView.getContext(), 8));
            // Example: on a 1080px-wide window, if 42dp converts to 126px, layoutWidth is 954 and
            // the cover becomes 318px wide; integer division drops any remainder, so 955 would
            // also give 318.
            int layoutWidth = UIUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(), 42f);
            ViewGroup.LayoutParams params = imageCover.getLayoutParams();
            params.width = layoutWidth / 3;
            imageCover.setLayoutParams(params);
            itemView.setOnClickListener(view -> NavigateUtils.navigate(itemView.getContext(), information));
        }
    }
}
