/*
 * Lists the titles of up to five information items, and tapping a row opens that item through
 * NavigateUtils. addList replaces the whole content. Each holder keeps the item it is bound to, so
 * its click listener, set once at creation, always acts on the row's current item.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ThemeTxtAdapter
 * @Description 带标题的专题
 */

public class ThemeTxtAdapter extends RecyclerView.Adapter<ThemeTxtAdapter.ThemeChildViewHolder> {
    private List<Information> informationList = new ArrayList<>();


    @Override
    public ThemeChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeChildViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme_txt_child_layout, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(ThemeChildViewHolder themeChildViewHolder, int position) {
        Information information = informationList.get(position);
        // The click listener reads this field, and holders are reused for other positions, so the
        // item must be stored on every bind.
        themeChildViewHolder.item = information;
        themeChildViewHolder.tvTitle.setText(information.informationTitle);
    }

    @Override
    public int getItemCount() {
        // Caps the rows at five; extra items are kept but not shown. With 8 items, 5 rows appear.
        return Math.min(informationList.size(), 5);
    }

    public void addList(List<Information> serviceLists) {
        // Clearing first makes the given list replace the earlier content instead of adding to it.
        informationList.clear();
        informationList.addAll(serviceLists);
        notifyDataSetChanged();
    }

    class ThemeChildViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private Information item;

        public ThemeChildViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), item));
        }
    }
}
