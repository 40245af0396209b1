/*
 * Shows a ranked list of Information titles and opens the tapped item through NavigateUtils.
 * addList swaps in the whole list and redraws it. onBindViewHolder numbers each row from its
 * position and stores the bound item on the holder. The click listener, set once per holder, reads
 * that stored item when the row is tapped.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.graphics.Color;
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

public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.HotSearchViewHolder> {

    private List<Information> informations=new ArrayList<>();

    @Override
    public HotSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new HotSearchViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tm_qing_news_hot_search, parent, false));
    }

    @Override
    public void onBindViewHolder(HotSearchViewHolder holder, int position) {
        // The rank text is one-based, so position 0 shows "1". Positions 0 to 2 get the first
        // color. Position 3 shows "4", fails the < 4 test and gets the second color.
        holder.tvNum.setText(String.valueOf(position+1));
        if(position+1<4){
            holder.tvNum.setTextColor(Color.parseColor("#C64238"));
        }else{
            holder.tvNum.setTextColor(Color.parseColor("#cccccc"));
        }
        Information information =informations.get(position);
        // The row may be recycled, so this keeps the listener pointed at the item the row shows
        // now.
        holder.item =information;
        holder.tvTitle.setText(information.informationTitle);
    }

    @Override
    public int getItemCount() {
        return informations.size();
    }


    /**
     * The old entries are cleared before the new ones are copied in, so this replaces the list
     * rather than extending it. Every row is then redrawn.
     */
    public void addList(List<Information> informationList){
        informations.clear();
        informations.addAll(informationList);
        notifyDataSetChanged();
    }

    class HotSearchViewHolder extends RecyclerView.ViewHolder{
        private TextView tvNum,tvTitle;
        private Information item;
        public HotSearchViewHolder(View itemView) {
            super(itemView);
            tvNum=itemView.findViewById(R.id.tv_num);
            tvTitle=itemView.findViewById(R.id.tv_title);

            itemView.setOnClickListener(view -> {
                NavigateUtils.navigate(itemView.getContext(),item);
            });
        }
    }

}
