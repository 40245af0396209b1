/*
 * Renders an Information entry as one large advertisement card from its first AdvertisResp: name,
 * brand, image and an optional tag label. The image view's ratio comes from
 * NewsUtils.getWidthHeight applied to defineNum. Glide loads the resource URL with one shared
 * placeholder and error drawable. Each bind stores the advertisement on the holder, and the click
 * listener set up once in the constructor navigates to whichever advertisement was bound last.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class AdvertisBigBinder extends ItemViewBinder<Information, AdvertisBigBinder.AdBigImageViewHolder> {

    /**
     * Shared by every bind of this binder; the same drawable shows while loading and when the load
     * fails.
     */
    private final RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.tm_qing_news_ad_flipper_default_bg)
            .error(R.drawable.tm_qing_news_ad_flipper_default_bg);

    @NonNull
    @Override
    protected AdBigImageViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_tm_qing_news_advertis_big, viewGroup, false);
        return new AdBigImageViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull AdBigImageViewHolder holder, @NonNull Information information) {
        // With no advertisements the holder is left untouched, so a recycled holder keeps the
        // views and click target of its previous item.
        if (information.advertisResps == null || information.advertisResps.isEmpty()) {
            return;
        }
        holder.advertisResp = information.advertisResps.get(0);
        holder.tvTitle.setText(information.advertisResps.get(0).getName());
        holder.tvBrand.setText(information.advertisResps.get(0).getBrand_name());
        holder.newsThumbnail.setRatioRequest(NewsUtils.getWidthHeight(information.defineNum));
        Glide.with(holder.itemView.getContext()).load(information.advertisResps.get(0).getResource_url()).apply(options).into(holder.newsThumbnail);
        // A null or empty tag hides the label with GONE so it takes no space; otherwise the tag
        // text is shown.
        if(!TextUtils.isEmpty(information.advertisResps.get(0).getTag())){
            holder.tvType.setText(information.advertisResps.get(0).getTag());
            holder.tvType.setVisibility(View.VISIBLE);
        }else {
            holder.tvType.setVisibility(View.GONE);
        }
    }

    static class AdBigImageViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvType;
        private RatioImageView newsThumbnail;
        private TextView tvBrand;
        /**
         * The click listener reads this field when the click happens, not when the listener is
         * created, so rebinding changes the target without a new listener.
         */
        private AdvertisResp advertisResp;

        public AdBigImageViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvBrand = itemView.findViewById(R.id.tv_brand);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.tv_type);

            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate2Ad(itemView.getContext(), advertisResp);
            });
        }

    }

}
