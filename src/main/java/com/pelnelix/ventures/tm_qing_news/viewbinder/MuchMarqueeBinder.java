/*
 * Shows a Plate's serviceLists as two scrolling tickers. The first entry's title goes into a
 * TmMarqueeView, and any further entries go into a MuchMarqueeView whose row is hidden when there
 * are none. onBindViewHolder stops each ticker, loads the new content and restarts it, and
 * onViewDetachedFromWindow stops both when the row leaves the window. The holder keeps the bound
 * list so the click handlers, installed once in the constructor, open the matching entry of the
 * current plate. Entry 0 is read unconditionally, so a plate must carry at least one entry.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.MuchMarqueeView;
import com.pelnelix.ventures.tm_qing_news.widget.TmMarqueeView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class MuchMarqueeBinder extends ItemViewBinder<Plates.Plate, MuchMarqueeBinder.MuchMarqueeViewHolder> {

    @NonNull
    @Override
    protected MuchMarqueeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_tm_qing_news_much_marquee, parent, false);
        return new MuchMarqueeViewHolder(view);
    }


    @Override
    protected void onBindViewHolder(@NonNull MuchMarqueeViewHolder holder, @NonNull Plates.Plate plate) {
        // Stored before the tickers change so both click handlers resolve against this plate's
        // list.
        holder.informationList = plate.serviceLists;
        // Stopped before the new title is set and restarted only after init, so a recycled holder
        // does not keep scrolling the previous plate's text.
        holder.tmMarqueeView.stopScroll();
        holder.tmMarqueeView.setText(plate.serviceLists.get(0).informationTitle);
        holder.tmMarqueeView.init(holder.windowManager);
        holder.tmMarqueeView.startScroll();

        // e.g. with 4 entries the first ticker shows entry 0 and the second cycles entries 1 to 3;
        // with 1 entry the second row is GONE.
        if (plate.serviceLists.size() > 1) {
            holder.muchView.setVisibility(View.VISIBLE);
            // Trimming a copy leaves plate.serviceLists with its first entry, which the click
            // handlers index into.
            List<Information> remaining = new ArrayList<>();
            remaining.addAll(plate.serviceLists);
            remaining.remove(0);
            holder.muchMarqueeView.stopScroll();
            holder.muchMarqueeView.setStrings(remaining);
            holder.muchMarqueeView.startScroll();
        } else {
            holder.muchView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops both tickers while the row is off the window; the next bind restarts them.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull MuchMarqueeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.tmMarqueeView.stopScroll();
        holder.muchMarqueeView.stopScroll();
    }

    class MuchMarqueeViewHolder extends RecyclerView.ViewHolder {

        private TmMarqueeView tmMarqueeView;
        private MuchMarqueeView muchMarqueeView;
        private LinearLayout muchView;
        private ImageView viewIcon1, viewIcon2;
        /**
         * Points at the plate's own list, so index 0 is the entry shown by the first ticker.
         */
        private List<Information> informationList;
        private WindowManager windowManager;

        public MuchMarqueeViewHolder(@NonNull View itemView) {
            super(itemView);
            viewIcon1 = itemView.findViewById(R.id.view_icon1);
            viewIcon2 = itemView.findViewById(R.id.view_icon2);
            tmMarqueeView = itemView.findViewById(R.id.marqueeView1);
            muchMarqueeView = itemView.findViewById(R.id.marqueeView2);
            muchView = itemView.findViewById(R.id.much_view);
            // The icon background is cast to GradientDrawable and tinted with the theme color, and
            // that one instance is set on both icons, so both show the same color.
            GradientDrawable d = (GradientDrawable) viewIcon1.getBackground();
            d.setColor(ServerConfig.getThemeColor(itemView.getContext()));
            viewIcon1.setBackground(d);
            viewIcon2.setBackground(d);
            windowManager = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
            // Passed once here; the first ticker gets it instead on every bind through init.
            muchMarqueeView.setWindowManager(windowManager);


            tmMarqueeView.setOnClickListener(view -> {
                NavigateUtils.navigate(itemView.getContext(), informationList.get(0));
            });


            muchMarqueeView.setMarqueeItemListener(position -> {
                // The second ticker's list lacks entry 0, so its positions are shifted by one;
                // e.g. position 2 opens informationList.get(3).
                NavigateUtils.navigate(itemView.getContext(), informationList.get(position + 1));
            });
        }
    }
}
