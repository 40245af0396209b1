/*
 * Binds an Information item to a card with a rounded, centre-cropped cover image, a title, a
 * circular source logo, a source name and a live-state badge. onCreateViewHolder inflates the
 * card. The holder's constructor builds the Glide options, reads the app config once and attaches
 * the click listener. onBindViewHolder then fills every view from the item on each bind. The
 * holder keeps the bound item so the listener, created only once, navigates with whichever item is
 * current, and because holders are recycled each branch of the bind sets text, colour or
 * visibility explicitly.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.AppInfoUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 方形圆角
 */
public class FilletSquareBinder extends ItemViewBinder<Information, FilletSquareBinder.SquareViewHolder> {

    @NonNull
    @Override
    protected SquareViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SquareViewHolder(inflater.inflate(R.layout.item_tm_qing_news_fillet_square, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SquareViewHolder holder, @NonNull Information information) {
        // Stored so the click listener set in the constructor navigates to this item; until the
        // first bind the field is null.
        holder.information = information;
        // A positive widthHeight from the extend data is passed on as the cover ratio, e.g. 0.75
        // stays 0.75; a missing extend block or a value of zero or below falls back to 1.0.
        if (null != information.informationExtend && information.informationExtend.widthHeight > 0) {
            holder.imageLiveCover.setRatioRequest(information.informationExtend.widthHeight);
        } else {
            holder.imageLiveCover.setRatioRequest(1.0f);
        }

        Glide.with(holder.itemView.getContext()).load(information.informationImg).apply(holder.coverOptions).into(holder.imageLiveCover);
        holder.tvLiveTitle.setText(information.informationTitle);
        // The logo source is chosen in order: the module's sourceLogo, then the siteLogo from the
        // config read at holder creation, then the bitmap from AppInfoUtils; each goes through the
        // circular crop in logoOptions.
        if (null != information.moduleInfo && !TextUtils.isEmpty(information.moduleInfo.sourceLogo)){
            Glide.with(holder.itemView.getContext()).load(information.moduleInfo.sourceLogo).apply(holder.logoOptions).into(holder.imageLogoSite);
        } else if (holder.config != null && !TextUtils.isEmpty(holder.config.siteLogo)) {
            Glide.with(holder.itemView.getContext()).load(holder.config.siteLogo).apply(holder.logoOptions).into(holder.imageLogoSite);
        } else {
            Glide.with(holder.itemView.getContext()).load(AppInfoUtils.getBitmap(holder.itemView.getContext())).apply(holder.logoOptions).into(holder.imageLogoSite);
        }

        // With module info the badge is shown and the source name falls back to the app name when
        // empty; without it the badge is hidden and the app name is used.
        LiveModuleInfo liveModuleInfo = information.moduleInfo;
        if (liveModuleInfo != null){

            if (!TextUtils.isEmpty(liveModuleInfo.source)) {
                holder.appName.setText(liveModuleInfo.source);
            }else{
                holder.appName.setText(AppInfoUtils.getAppName(holder.itemView.getContext()));
            }
            holder.tvLiveState.setVisibility(View.VISIBLE);
            // The cast requires the badge background in the layout to be a GradientDrawable;
            // setColor then recolours that drawable in place on each bind.
            GradientDrawable drawable = (GradientDrawable) holder.tvLiveState.getBackground();

            // Status 1 shows the live_state_after text on a fixed colour, 2 shows the
            // live_state_now text prefixed with "·" on the theme colour, and any other value shows
            // the live_state_before text on the config's helpColor or, when that is empty, the
            // theme colour.
            if (liveModuleInfo.status == 1){
                holder.tvLiveState.setText(holder.itemView.getResources().getString(R.string.tm_qing_news_live_state_after));
                drawable.setColor(Color.parseColor("#F65656"));
            }else if (liveModuleInfo.status == 2 ){
                holder.tvLiveState.setText("·" + holder.itemView.getResources().getString(R.string.tm_qing_news_live_state_now));
                drawable.setColor(ServerConfig.getThemeColor(holder.itemView.getContext()));
            }else {
                holder.tvLiveState.setText(holder.itemView.getResources().getString(R.string.tm_qing_news_live_state_before));
                // Color.parseColor throws IllegalArgumentException if helpColor is not a colour
                // string it can parse.
                if (holder.config != null && !TextUtils.isEmpty(holder.config.helpColor)){
                    drawable.setColor(Color.parseColor(holder.config.helpColor));
                }else{
                    drawable.setColor(ServerConfig.getThemeColor(holder.itemView.getContext()));
                }
            }
        }else {
            holder.tvLiveState.setVisibility(View.GONE);
            holder.appName.setText(AppInfoUtils.getAppName(holder.itemView.getContext()));
        }
        CommonUtils.setItemTextColor(holder.tvLiveTitle);
    }

    class SquareViewHolder extends RecyclerView.ViewHolder{

        private RatioImageView imageLiveCover;
        private TextView tvOnlineNum;
        private TextView tvLiveState;
        private TextView tvLiveTitle;
        private ImageView imageLogoSite;
        private TextView appName;
        private Information information;
        /**
         * Read once when the holder is created, so holders already built keep this config for all
         * later binds.
         */
        private AppConfig.Config config;
        private RequestOptions coverOptions;
        private RequestOptions logoOptions;
        public SquareViewHolder(@NonNull View itemView) {
            super(itemView);
            imageLiveCover = itemView.findViewById(R.id.image_live_cover);
            tvOnlineNum = itemView.findViewById(R.id.tv_online_num);
            tvLiveState = itemView.findViewById(R.id.tv_live_state);
            tvLiveTitle = itemView.findViewById(R.id.tv_live_title);
            imageLogoSite = itemView.findViewById(R.id.image_logo_site);
            appName = itemView.findViewById(R.id.app_name);

            CommonUtils.setTextSpance(tvLiveTitle);
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            // Built once per holder and reused on every bind; the centre crop runs before the 8dp
            // rounded corners, so the corners are cut on the cropped image.
            coverOptions = new RequestOptions().transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(CommonUtils.dip2px(itemView.getContext(),8))));
            logoOptions = new RequestOptions().transform(new CropCircleTransformation());
            itemView.setOnClickListener(view -> NavigateUtils.navigate(itemView.getContext(), information));
        }
    }
}
