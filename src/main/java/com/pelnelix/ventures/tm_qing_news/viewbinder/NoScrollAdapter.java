/*
 * Backs a plain vertical list of information titles. addList replaces the whole row list and
 * redraws it, and onBindViewHolder writes each title and stores its Information on the holder. The
 * holder's click listener hands that stored Information to NavigateUtils.navigate, and each holder
 * tints its icon background with the theme color when it is created.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class NoScrollAdapter extends RecyclerView.Adapter<NoScrollAdapter.NoItemScrollViewHolder> {

    /**
     * Owned by the adapter: callers' items are copied into it, so later changes to a caller's list
     * do not show until addList runs again.
     */
    private List<Information> informationList = new ArrayList<>();

    public NoScrollAdapter() {
    }

    @Override
    public NoItemScrollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoItemScrollViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_scroll_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(NoItemScrollViewHolder holder, int position) {

        Information item = informationList.get(position);

        holder.information = item;

        holder.textView.setText(item.informationTitle);
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }

    public void addList(List<Information> serviceLists) {

        // Clears first and then adds, so an empty list leaves no rows, and a null list makes
        // addAll throw NullPointerException.
        informationList.clear();
        informationList.addAll(serviceLists);

        notifyDataSetChanged();
    }

    class NoItemScrollViewHolder extends RecyclerView.ViewHolder {

        private ImageView viewIcon;
        private TextView textView;
        private Information information;

        public NoItemScrollViewHolder(View itemView) {
            super(itemView);
            viewIcon = itemView.findViewById(R.id.view_icon);
            textView = itemView.findViewById(R.id.text_info);

            CommonUtils.setTextSpance(textView);

            // The icon's background must be a GradientDrawable from the layout, or this cast
            // throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable) viewIcon.getBackground();
            drawable.setColor(ServerConfig.getThemeColor(itemView.getContext()));
            viewIcon.setBackground(drawable);

            // Reads information at tap time, so a tap follows whatever item was last bound to this
            // holder.
            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), information));
        }

    }
}
