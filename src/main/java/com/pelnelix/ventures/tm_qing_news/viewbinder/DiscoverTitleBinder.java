/*
 * Binds a DiscoverTitle as a section header with a theme-tinted leading icon and a button that
 * calls the discover navigation. The icon tint and the click handler are set once, in the holder's
 * constructor. Each bind only copies typeName into the title.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsNavigateActivity;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverTitleBinder extends ItemViewBinder<DiscoverTitle, DiscoverTitleBinder.DiscoverTitlteViewHolder> {


    @NonNull
    @Override
    protected DiscoverTitleBinder.DiscoverTitlteViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tm_qing_new_discover_title, parent, false);
        return new DiscoverTitleBinder.DiscoverTitlteViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiscoverTitleBinder.DiscoverTitlteViewHolder holder, @NonNull DiscoverTitle discoverTitle) {
        holder.typeName.setText(discoverTitle.typeName);
    }

    class DiscoverTitlteViewHolder extends RecyclerView.ViewHolder {


        private TextView typeName;

        private DiscoverTitlteViewHolder(View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.typeName);
            TextView discoverMoreBtn = itemView.findViewById(R.id.discover_more_btn);

            // mutate() gives this view its own copy of the drawable's state, so tinting it does
            // not recolor other views that use the same mipmap resource.
            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(itemView.getContext(), R.mipmap.tm_qing_news_discover_header)).mutate();
            DrawableCompat.setTint(drawable, ServerConfig.getThemeColor(itemView.getContext()));
            // Places the tinted icon to the left of the title at the drawable's intrinsic size.
            typeName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // The handler does not look at the bound item. Every header's button makes the same
            // navigate2Discover call with the row's context.
            discoverMoreBtn.setOnClickListener(v -> {
                TMNewsNavigateActivity.navigate2Discover(itemView.getContext());
            });
        }
    }

}
