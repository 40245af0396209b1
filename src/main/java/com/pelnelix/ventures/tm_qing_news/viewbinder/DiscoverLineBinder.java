/*
 * Binds a DiscoverTitle as a heading row. The holder tints its divider line with the server theme
 * color once, when it is created. Each bind only copies typeName into the title text.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverLineBinder extends ItemViewBinder<DiscoverTitle, DiscoverLineBinder.LineViewHolder> {

    @NonNull
    @Override
    protected DiscoverLineBinder.LineViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tm_qing_news_discover_line, parent, false);
        return new DiscoverLineBinder.LineViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiscoverLineBinder.LineViewHolder holder, @NonNull DiscoverTitle discoverTitle) {
        // Only the text changes per bind. The line color set in the constructor carries over when
        // the holder is recycled.
        holder.discoverTitle.setText(discoverTitle.typeName);
    }

    class LineViewHolder extends RecyclerView.ViewHolder {

        private TextView discoverTitle;

        private LineViewHolder(View itemView) {
            super(itemView);
            discoverTitle = itemView.findViewById(R.id.discover_title);
            View line = itemView.findViewById(R.id.view_line);
            // Read once per holder, so only holders created after the theme color changes show the
            // new color.
            int themeColor = ServerConfig.getThemeColor(itemView.getContext());
            line.setBackgroundColor(themeColor);
        }
    }
}
