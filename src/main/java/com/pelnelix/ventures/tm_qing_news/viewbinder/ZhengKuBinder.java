/*
 * Binds a single Information entry to a card with a head picture, title and keywords; a tap opens
 * TMPoliticalDetailsActivity with the entry's used_id. onBindViewHolder reports the entry to
 * Track.showItem before the holder fills its views. The holder keeps the bound entry in a field
 * that the click listener, created once in the constructor, reads at tap time.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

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
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TMPoliticalDetailsActivity;

import me.drakeet.multitype.ItemViewBinder;

public class ZhengKuBinder extends ItemViewBinder<Information, ZhengKuBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.tm_qing_news_zheng_ku_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        Track.showItem(item.informationId);
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mHeadPic;
        private TextView mTvName;
        private TextView mTvDescription;
        private Information mItem;

        /**
         * Read once per holder from HostDrawable and reused as both the placeholder and the error
         * image.
         */
        private int drawableDefault;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            mHeadPic = itemView.findViewById(R.id.head_pic);
            mTvName = itemView.findViewById(R.id.info_name);
            mTvDescription = itemView.findViewById(R.id.info_description);
            drawableDefault = HostDrawable.getItemDefaultImg();
            itemView.setOnClickListener(view -> {
                TMPoliticalDetailsActivity.start(view.getContext(), mItem.used_id);
            });
        }

        private void bind(Information item) {
            mItem = item;
            mTvDescription.setText(item.keyWords);
            mTvName.setText(item.informationTitle);
            // Only the first comma-separated URL is loaded, so "a.jpg,b.jpg" gives "a.jpg". split
            // drops trailing empty pieces, so a value made only of commas yields an empty array
            // and a null URL, which Glide shows as the default drawable.
            String[] split = item.thumbnail.split(",");
            String url = split.length > 0 ? split[0] : null;
            GlideApp
                    .with(itemView)
                    .load(url)
                    .placeholder(drawableDefault)
                    .error(drawableDefault)
                    .into(mHeadPic);
        }
    }
}
