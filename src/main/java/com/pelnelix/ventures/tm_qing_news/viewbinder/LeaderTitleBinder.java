/*
 * Shows an Information item as a section title with a prefix bar tinted in the theme colour. The
 * holder colours the prefix once at creation, and each bind reports the item through
 * Track.showItem and sets the title text.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class LeaderTitleBinder extends ItemViewBinder<Information, LeaderTitleBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(R.layout.tm_qing_news_leader_title_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information information) {
        // Called on every bind, so an item scrolled out of view and back is reported again.
        Track.showItem(information.informationId);
        holder.title.setText(information.informationTitle);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_group_text);
            // The theme colour is read once here, so holders built earlier keep the colour they
            // were given.
            itemView.findViewById(R.id.group_prefix).setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));
        }
    }
}
