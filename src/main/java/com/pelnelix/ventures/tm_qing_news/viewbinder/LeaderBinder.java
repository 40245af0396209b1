/*
 * Binds an Information item to a row with a thumbnail, a title, an intro text and a rounded
 * button. onCreateViewHolder inflates the layout, and the holder styles the button and attaches
 * the click listener once. onBindViewHolder delegates to bind, which stores the item and fills the
 * views. The click listener reads the stored item at click time, so it navigates to the item bound
 * last.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;
import me.bravanex.android.devkit.QuickDrawable;
import me.bravanex.android.devkit.utils.SizeUtils;

public class LeaderBinder extends ItemViewBinder<Information, LeaderBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(R.layout.tm_qing_news_binder_leader, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information information) {
        holder.bind(information);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private Information item;
        private final ImageView imvPic;
        private final TextView tvInfoName;
        private final TextView tvInfoDescription;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            final Context context = itemView.getContext();
            imvPic = itemView.findViewById(R.id.head_pic);
            tvInfoName = itemView.findViewById(R.id.info_name);
            tvInfoDescription = itemView.findViewById(R.id.info_description);
            TextView tvBtn = itemView.findViewById(R.id.tv_btn);
            int themeColor = ServerConfig.getThemeColor(context);
            // The button background is built once per holder, with 15dp corners filled with the
            // theme colour read at creation.
            tvBtn.setBackground(new QuickDrawable()
                    .corner(SizeUtils.dp2px(context, 15))
                    .color(themeColor)
                    .build());
            itemView.setOnClickListener(view -> NavigateUtils.navigate(itemView.getContext(), item));
        }

        void bind(Information item) {
            this.item = item;
            tvInfoName.setText(item.informationTitle);
            tvInfoDescription.setText(item.intro);

            // Only the first entry of the comma-separated thumbnail string is loaded, e.g.
            // "a.jpg,b.jpg" gives "a.jpg", and a string without commas is used whole; thumbnail
            // must not be null.
            final String[] thumbnail = item.thumbnail.split(",");
            String url = null;
            if (thumbnail.length > 0) {
                url = thumbnail[0];
            }
            // The same default image serves as placeholder and as error image, so a failing load
            // shows the same picture as a load in progress.
            GlideApp.with(itemView)
                    .load(url)
                    .placeholder(HostDrawable.getItemDefaultImg())
                    .error(HostDrawable.getItemDefaultImg())
                    .into(imvPic);
        }
    }
}
