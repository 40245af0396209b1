/*
 * Fills a list row with one thumbnail, title, date, optional source and optional type badge from
 * an Information item, for the multitype adapter. onCreateViewHolder inflates the row. The
 * ViewHolder finds its views, builds rounded-corner Glide options and reads the app config once.
 * onBindViewHolder then fills those views on each bind, including when a recycled holder is
 * rebound. The config's picProportion sets the thumbnail's ratio and decides whether the image
 * loads with rounded corners or plain, and a click navigates to the item last bound to the holder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class LocationTack1Binder extends ItemViewBinder<Information, LocationTack1Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_news_item1_style_right_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Stored first because the click listener reads holder.item at tap time; without it a
        // recycled row would open the item it showed before.
        holder.item = item;
        // Called on every bind, so a row scrolled back into view reports its item again.
        Track.showItem(item.informationId);

        // A null or empty source hides the view with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);
        LabelHelper.showTopTitle(holder.title, item, 1);
        // Only the first comma-separated entry is used by this layout; e.g. "a.jpg,b.jpg" loads
        // a.jpg.
        String[] thumbnails = item.thumbnail.split(",");
        // Default ratio, kept when picProportion does not split into exactly two parts or a part
        // fails to parse (the exception is caught); e.g. "4:3" gives 1.333, "16:9" gives 1.777,
        // while "3" or "x:y" leave 1.77.
        float ratio = 1.77f;
        try {
            String[] split = holder.config.picProportion.split(":");
            if (split.length == 2) {
                ratio = Float.parseFloat(split[0]) / Float.parseFloat(split[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.newsThumbnail.setRatio(ratio);
        //如果比例小于16:9, 则进行裁减
        if (ratio < 1.77f) {
            // e.g. "4:3" (1.333) takes this branch, using the holder's rounded options and round
            // default image. "16:9" (1.777) and the unparsed default (1.77) are not below 1.77, so
            // they load plainly with the item default image as placeholder and error.
            GlideApp.with(holder.newsThumbnail).load(thumbnails[0]).apply(holder.options).into(holder.newsThumbnail);
        } else {
            GlideApp.with(holder.newsThumbnail).load(thumbnails[0]).placeholder(HostDrawable.getItemDefaultImg()).error(HostDrawable.getItemDefaultImg()).into(holder.newsThumbnail);
        }
        NavigateUtils.Type navigateType = NavigateUtils.getNavigateType(item);
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the item has no
        // navigate type.
        if (navigateType == null) {
            holder.tvType.setVisibility(View.INVISIBLE);
        }else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = holder.tvType.getContext().getDrawable(navigateType.resId);
            // Compound drawables come in left, top, right, bottom order; only the left one is
            // replaced with the type icon, and the other three are passed back unchanged.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(navigateType.name);
        }
        //set item text color
        CommonUtils.setItemTextColor(holder.title);
    }


    /**
     * Holds the row's views plus Glide options and config that are built once in the constructor
     * and reused on every bind of this holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        private TextView newsDate;
        private TextView newsSource;
        private RatioImageView newsThumbnail;
        private TextView tvType;
        private RequestOptions options;
        private AppConfig.Config config;
        private Information item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.type);
            // Hidden from the start; a bind shows it only when the item has a non-empty source.
            newsSource.setVisibility(View.GONE);

            CommonUtils.setTextSpance(title);

            // The corner radius is 6dp converted to pixels for this device; the round default
            // image covers the fallback for a null URL, the error and the placeholder.
            options = new RequestOptions().fallback(HostDrawable.getItemRoundDefaultImg()).error(HostDrawable.getItemRoundDefaultImg()).placeholder(HostDrawable.getItemRoundDefaultImg()).transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6)));

            // Fetched once per holder; every bind reads picProportion from this same object.
            config = AppConfiger.getInstance().getConfig(itemView.getContext());

            // Registered once; the lambda reads the item field when tapped, so it follows each
            // rebind.
            itemView.setOnClickListener(view -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }

    }
}
