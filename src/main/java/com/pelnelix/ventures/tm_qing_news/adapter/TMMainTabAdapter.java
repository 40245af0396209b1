/*
 * Draws the top category tabs as a RecyclerView of text labels, using a title font from the app's
 * assets when it loads. Each tab's colour, and in highlight mode its size, comes from the
 * category's isSelect flag. Changing the selection therefore means updating those flags in the
 * list returned by getCategoryList and then notifying the adapter. Taps are passed on as adapter
 * positions to the OnItemClickListener.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.OnItemClickListener;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.List;

/**
 * 顶部tab栏
 */
public class TMMainTabAdapter extends RecyclerView.Adapter<TMMainTabAdapter.MainTabViewHolder> {

    /**
     * Held by reference, not copied, so getCategoryList returns the very list that binding reads.
     */
    private List<PCategory.Category> categoryList;
    private OnItemClickListener onItemClickListener;
    private boolean isHighLight;
    private Typeface mTypeface;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public TMMainTabAdapter(Context context, List<PCategory.Category> categoryList, boolean isHighLight) {
        this.categoryList = categoryList;
        this.isHighLight = isHighLight;
        // A missing or unreadable font file is ignored and leaves mTypeface null, in which case
        // the tabs keep the layout's font.
        try {
            this.mTypeface = Typeface.createFromAsset(context.getAssets(), "TitleFont.ttc");
        } catch (Exception ignored) {
        }
    }

    public List<PCategory.Category> getCategoryList() {
        return categoryList;
    }

    @Override
    public MainTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MainTabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tm_qing_news_main_tab, parent, false));
    }


    @Override
    public void onBindViewHolder(MainTabViewHolder holder, int position) {

        if (mTypeface != null) {
            holder.tab.setTypeface(mTypeface);
        }
        holder.tab.setText(categoryList.get(position).plateName);
        // Highlight mode also enlarges the selected tab, 18sp against 15sp; otherwise every tab is
        // 16sp and only the colour marks the selected one.
        if (isHighLight) {
            if (categoryList.get(position).isSelect) {
                holder.tab.setTextColor(holder.themeColor);
                holder.tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                holder.tab.setTextColor(holder.normalColor);
                holder.tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        } else {
            holder.tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (categoryList.get(position).isSelect) {
                holder.tab.setTextColor(holder.themeColor);
            } else {
                holder.tab.setTextColor(holder.normalColor);
            }
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    class MainTabViewHolder extends RecyclerView.ViewHolder {
        private TextView tab;
        private int themeColor;
        private int normalColor;

        public MainTabViewHolder(View itemView) {
            super(itemView);
            tab = itemView.findViewById(R.id.tab);
            // The theme colour is read once per holder when it is created, not on each bind.
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            normalColor = Color.parseColor("#999999");
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The position is taken at tap time and can be NO_POSITION (-1) while an item
                    // is being removed.
                    onItemClickListener.OnItemListener(getAdapterPosition());
                }
            });
        }
    }


}
