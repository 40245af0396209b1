/*
 * Binds one Information item as a card with a cover image, title, site logo, source name and a
 * live-status badge. The holder reads the app config and builds the circle-logo and
 * top-rounded-cover Glide options once. Each bind chooses the logo and the source name through
 * fallbacks and colors the badge by the item's status. Clicking the card navigates with the
 * Information stored by the latest bind.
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
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.AppInfoUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundedCornersTransform;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

import me.drakeet.multitype.ItemViewBinder;

public class FilletRectangleBinder extends ItemViewBinder<Information, FilletRectangleBinder.RectangleViewHolder> {


    @NonNull
    @Override
    protected RectangleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tm_qing_news_fillet_rectangle, parent, false);
        return new RectangleViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RectangleViewHolder holder, @NonNull Information information) {

        // Stored on the holder because the click listener built in the constructor reads this
        // field.
        holder.information = information;

        // The cover uses coverOptions, which rounds only the top corners by 8dp.
        Glide.with(holder.itemView.getContext())
                .asBitmap()
                .load(information.informationImg)
                .apply(holder.coverOptions)
                .into(holder.imageLiveCover);

        holder.tvLiveTitle.setText(information.informationTitle);
        // The logo is chosen in this order: the item's own sourceLogo, then the configured
        // siteLogo, then the app's bitmap from AppInfoUtils. Whichever is chosen is cropped to a
        // circle by logoOptions.
        if (information.moduleInfo != null && !TextUtils.isEmpty(information.moduleInfo.sourceLogo)) {
            Glide.with(holder.itemView.getContext())
                    .load(information.moduleInfo.sourceLogo)
                    .apply(holder.logoOptions)
                    .into(holder.imageLogoSite);
        } else if (holder.config != null && !TextUtils.isEmpty(holder.config.siteLogo)) {
            Glide.with(holder.itemView.getContext())
                    .load(holder.config.siteLogo)
                    .apply(holder.logoOptions)
                    .into(holder.imageLogoSite);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(AppInfoUtils.getBitmap(holder.itemView.getContext()))
                    .apply(holder.logoOptions)
                    .into(holder.imageLogoSite);
        }


        // moduleInfo decides both the source name and whether the status badge shows at all.
        LiveModuleInfo liveModuleInfo = information.moduleInfo;
        if (liveModuleInfo != null) {
            // An empty source falls back to the app name, the same as having no moduleInfo.
            if (!TextUtils.isEmpty(liveModuleInfo.source)) {
                holder.appName.setText(liveModuleInfo.source);
            } else {
                holder.appName.setText(AppInfoUtils.getAppName(holder.itemView.getContext()));
            }

            // Set visible on every bind with moduleInfo, because an earlier item without
            // moduleInfo may have hidden this recycled badge.
            holder.tvLiveState.setVisibility(View.VISIBLE);
            // The badge background must be a GradientDrawable for this cast. Its fill color is set
            // below according to the status.
            GradientDrawable background = (GradientDrawable) holder.tvLiveState.getBackground();
            // Status 1 shows the after text on a fixed red. Status 2 shows the now text with a
            // leading dot on the theme color. Any other value shows the before text.
            if (liveModuleInfo.status == 1) {
                holder.tvLiveState.setText(holder.itemView.getResources().getString(R.string.tm_qing_news_live_state_after));
                background.setColor(Color.parseColor("#F65656"));
            } else if (liveModuleInfo.status == 2) {
                holder.tvLiveState.setText("·" + holder.itemView.getResources().getString(R.string.tm_qing_news_live_state_now));
                background.setColor(ServerConfig.getThemeColor(holder.itemView.getContext()));
            } else {
                holder.tvLiveState.setText(holder.itemView.getResources().getString(R.string.tm_qing_news_live_state_before));
                // helpColor must be a string Color.parseColor accepts, such as #RRGGBB. When it is
                // empty, or the config is missing, the theme color is used.
                if (holder.config != null && !TextUtils.isEmpty(holder.config.helpColor)) {
                    background.setColor(Color.parseColor(holder.config.helpColor));
                } else {
                    background.setColor(ServerConfig.getThemeColor(holder.itemView.getContext()));
                }
            }

        } else {
            // No module info means no badge, with the app's own name shown as the source.
            holder.tvLiveState.setVisibility(View.GONE);
            holder.appName.setText(AppInfoUtils.getAppName(holder.itemView.getContext()));
        }

        CommonUtils.setItemTextColor(holder.tvLiveTitle);
    }

    class RectangleViewHolder extends RecyclerView.ViewHolder {
        private ImageView  imageLiveCover;
        private TextView tvOnlineNum;
        private TextView tvLiveState;
        private TextView tvLiveTitle;
        private ImageView imageLogoSite;
        private TextView appName;
        private Information information;
        private AppConfig.Config config;
        private RequestOptions logoOptions, coverOptions;

        public RectangleViewHolder(View itemView) {
            super(itemView);
            imageLiveCover = itemView.findViewById(R.id.image_live_cover);
            tvOnlineNum = itemView.findViewById(R.id.tv_online_num);
            tvLiveState = itemView.findViewById(R.id.tv_live_state);
            tvLiveTitle = itemView.findViewById(R.id.tv_live_title);
            imageLogoSite = itemView.findViewById(R.id.image_logo_site);
            appName = itemView.findViewById(R.id.app_name);

            // Read once when the holder is created, so every bind through this holder uses the
            // config as it was at that time.
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            // logoOptions crops the logo to a circle. coverOptions rounds the cover's top corners by 8dp.
            logoOptions = new RequestOptions().transform(new CropCircleTransformation());
            CommonUtils.setTextSpance(tvLiveTitle);
            RoundedCornersTransform transform = new RoundedCornersTransform(itemView.getContext(), CommonUtils.dip2px(itemView.getContext(), 8), RoundedCornersTransform.CornerType.TOP);
            coverOptions = new RequestOptions().transform(transform);

            // Uses the information field as it stands at the tap, so the handler follows whichever
            // item was bound last.
            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), information);
            });
        }
    }
}
