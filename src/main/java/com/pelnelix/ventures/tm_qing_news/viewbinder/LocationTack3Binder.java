/*
 * Fills a three-thumbnail list row from an Information item, with title, date, optional source and
 * optional type badge. onBindViewHolder reports the item and hands off to ViewHolder.bind, which
 * sets every view. loadImage is the single place images are requested, either with the holder's
 * rounded options or with plain default images. The holder finds its views, builds its
 * rounded-corner options and reads the app config once in its constructor, and binds reuse them.
 * The ratio parsed from the config's picProportion is applied to all three images and picks their
 * loading style.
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

public class LocationTack3Binder extends ItemViewBinder<Information, LocationTack3Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_news_item3_style_right_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Reported before the views are filled, on every bind, including rebinds of recycled
        // holders.
        Track.showItem(item.informationId);
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        /**
         * Filled in order from the first, second and third comma-separated thumbnail URLs.
         */
        private RatioImageView iv1, iv2, iv3;
        private TextView tvType;
        private RequestOptions options;
        private Information item;

        private AppConfig.Config config;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            iv1 = itemView.findViewById(R.id.frame1_iv);
            iv2 = itemView.findViewById(R.id.frame2_iv);
            iv3 = itemView.findViewById(R.id.frame3_iv);
            tvType = itemView.findViewById(R.id.type);
            newsSource.setVisibility(View.GONE);

            CommonUtils.setTextSpance(title);

            // The corner radius is 6dp in pixels; the round default image serves as fallback for a
            // null URL, as error and as placeholder.
            options = new RequestOptions().fallback(HostDrawable.getItemRoundDefaultImg()).error(HostDrawable.getItemRoundDefaultImg()).placeholder(HostDrawable.getItemRoundDefaultImg()).transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6)));

            config = AppConfiger.getInstance().getConfig(itemView.getContext());

            // Reads the item field at click time, so it opens whatever bind last stored there.
            itemView.setOnClickListener(view -> NavigateUtils.navigate(itemView.getContext(), item));
        }

        void bind(Information item) {
            // Stored for the click listener set up in the constructor.
            this.item = item;
            if (TextUtils.isEmpty(item.resource)) {
                newsSource.setVisibility(View.GONE);
            } else {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.resource);
            }
            newsDate.setText(item.time);
            LabelHelper.showTopTitle(title, item, 3);
            // The first two entries are read directly, so the string is expected to hold at least
            // two URLs.
            String[] thumbnails = item.thumbnail.split(",");
            // e.g. "4:3" gives 1.333 and rounded loading, "16:9" gives 1.777 and plain loading. A
            // value with no single colon or with an unparsable part keeps 1.77, which is not below
            // 1.77 and so loads plainly.
            float ratio = 1.77f;
            try {
                String[] split = config.picProportion.split(":");
                if (split.length == 2) {
                    ratio = Float.parseFloat(split[0]) / Float.parseFloat(split[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All three slots get the same ratio, so they share one proportion.
            iv1.setRatio(ratio);
            iv2.setRatio(ratio);
            iv3.setRatio(ratio);

            // A ratio below 1.77 passes the holder's rounded options; otherwise null tells
            // loadImage to use the plain default images.
            if (ratio < 1.77f) {
                loadImage(thumbnails[0], iv1, options);
                loadImage(thumbnails[1], iv2, options);
            } else {
                loadImage(thumbnails[0], iv1, null);
                loadImage(thumbnails[1], iv2, null);
            }
            String thumbnail = null;
            // Three or more parts fill the third slot; two parts leave its URL null.
            if (thumbnails.length >= 3) {
                thumbnail = thumbnails[2];
            }
            // With a null URL, Glide shows the fallback image in the rounded path. The plain path
            // sets no fallback, so there it shows the error image.
            if (ratio < 1.77f) {
                loadImage(thumbnail, iv3, options);
            } else {
                loadImage(thumbnail, iv3, null);
            }

            NavigateUtils.Type navigateType = NavigateUtils.getNavigateType(item);
            if (navigateType == null) {
                tvType.setVisibility(View.INVISIBLE);
            } else {
                tvType.setVisibility(View.VISIBLE);
                Drawable drawable = tvType.getContext().getDrawable(navigateType.resId);
                // Only the left compound drawable becomes the type icon; top, right and bottom are
                // passed back as they were.
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, tvType.getCompoundDrawables()[1], tvType.getCompoundDrawables()[2], tvType.getCompoundDrawables()[3]);
                tvType.setText(navigateType.name);
            }
            CommonUtils.setItemTextColor(title);
        }

        /**
         * The parameter shadows the options field, so each call chooses its style. Non-null
         * applies the rounded request exactly as built in the constructor, and null loads with the
         * item default image as placeholder and error.
         */
        private void loadImage(String url, RatioImageView image, RequestOptions options) {
            if (options != null) {
                GlideApp.with(image).load(url).apply(options).into(image);
            } else {
                GlideApp.with(image).load(url).placeholder(HostDrawable.getItemDefaultImg()).error(HostDrawable.getItemDefaultImg()).into(image);
            }
        }
    }
}
