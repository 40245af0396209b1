/*
 * Shows a NewsDecoration item as a fixed inflated layout. The binder reads nothing from the item,
 * so bind does nothing and every such row looks the same.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsDecoration;

import me.drakeet.multitype.ItemViewBinder;

public class NewsDecorationBinder extends ItemViewBinder<NewsDecoration, NewsDecorationBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {

        View v = layoutInflater.inflate(R.layout.tm_qing_news_news_decoration_layout, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * Left empty because the layout is static; any per-item content would have to be set here,
     * with its views found in ViewHolder.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsDecoration information) {

    }

    /**
     * Only wraps the inflated view; it looks up no child views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
