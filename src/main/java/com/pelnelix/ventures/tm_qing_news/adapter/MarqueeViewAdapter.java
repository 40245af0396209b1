/*
 * Shows each Information title in a scrolling TmMarqueeView next to an icon tinted with the theme
 * color from ServerConfig. Scrolling is restarted on every bind and stopped when a row leaves the
 * window. A tap opens the bound item through NavigateUtils. addList replaces the data and redraws
 * all rows.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.TmMarqueeView;

import java.util.ArrayList;
import java.util.List;

public class MarqueeViewAdapter extends RecyclerView.Adapter<MarqueeViewAdapter.MarqueeViewHolder> {

    private List<Information> informationList=new ArrayList<>();
    private String headIcon;

    public MarqueeViewAdapter(String headIcon){
        super();
        this.headIcon=headIcon;
    }

    @Override
    public MarqueeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MarqueeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tm_qing_news_marquee_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MarqueeViewHolder holder, int position) {
        Information information = informationList.get(position);
        holder.information=information;
        // A recycled holder may still be scrolling its previous title, so scrolling stops before
        // the new text is set. init then receives the WindowManager before startScroll runs, and
        // this order repeats on each bind.
        holder.marqueeView.stopScroll();
        holder.marqueeView.setText(information.informationTitle);
        WindowManager wm = (WindowManager) holder.itemView.getContext().getSystemService(Context.WINDOW_SERVICE) ;
        holder.marqueeView.init(wm);
        holder.marqueeView.startScroll() ;
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }

    @Override
    public void onViewDetachedFromWindow(MarqueeViewHolder holder) {
        // Scrolling stops once the row is off screen. Only the next bind of this holder starts it
        // again.
        super.onViewDetachedFromWindow(holder);
        holder.marqueeView.stopScroll();
    }

    /**
     * Clearing first means the given entries replace the held ones rather than being added to
     * them.
     */
    public void addList(List<Information> informationList){
        this.informationList.clear();
        this.informationList.addAll(informationList);
        notifyDataSetChanged();
    }

    class MarqueeViewHolder extends RecyclerView.ViewHolder{
        private TmMarqueeView marqueeView;
        private ImageView viewIcon;
        private Information information;
        public MarqueeViewHolder(View itemView) {
            super(itemView);
            viewIcon=itemView.findViewById(R.id.view_icon);
            marqueeView=itemView.findViewById(R.id.marqueeView);
            CommonUtils.setTextSpance(marqueeView);
            // The view_icon background in this layout must be a GradientDrawable, or the cast
            // throws. The tint is applied once per holder, so it uses the theme color as it was
            // when the holder was created.
            GradientDrawable gradientDrawable=(GradientDrawable) viewIcon.getBackground();
            gradientDrawable.setColor(ServerConfig.getThemeColor(itemView.getContext()));
            viewIcon.setBackground(gradientDrawable);

            itemView.setOnClickListener(view -> {
                NavigateUtils.navigate(itemView.getContext(),information);
            });
        }

    }


}
