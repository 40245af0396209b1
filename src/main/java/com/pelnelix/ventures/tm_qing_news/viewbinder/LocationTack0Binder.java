/*
 * Binds an Information item to a text-only news row with a title, a date and an optional source.
 * The holder hides the source and attaches the click listener at creation. Each bind stores the
 * item for that listener, reports it through Track.showItem and fills the fields.
 * LabelHelper.showTopTitle builds the title first, and then CommonUtils.setItemTextColor styles
 * it.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class LocationTack0Binder extends ItemViewBinder<Information, LocationTack0Binder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View v = inflater.inflate(R.layout.tm_qing_news_news_item0_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information information) {
        holder.item = information;
        // Runs on every bind, including rebinds after scrolling back to the row.
        Track.showItem(information.informationId);
        // Visibility is set in both branches because a recycled holder may still show the previous
        // item's source.
        if (TextUtils.isEmpty(information.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(information.resource);
        }
        holder.newsDate.setText(information.time);
        LabelHelper.showTopTitle(holder.title, information, 0);
        CommonUtils.setItemTextColor(holder.title);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsSource.setVisibility(View.GONE);
            CommonUtils.setTextSpance(title);
            // The listener reads item when clicked, so it navigates with the item from the most
            // recent bind; before any bind it is null.
            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), item));
        }
    }
}
