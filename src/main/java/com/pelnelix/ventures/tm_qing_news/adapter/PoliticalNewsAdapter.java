/*
 * Shows Information items as rows with a rounded thumbnail and a title, and a tap opens the item
 * through NavigateUtils.navigate. addList replaces the whole list and refreshes every row. A null
 * or empty list is ignored, and the current rows stay.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class PoliticalNewsAdapter extends RecyclerView.Adapter<PoliticalNewsAdapter.PoliticalNewsViewHolder> {
    private List<Information> informations = new ArrayList<>();
    @NonNull
    @Override
    public PoliticalNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PoliticalNewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tm_qing_news_political_news,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull PoliticalNewsViewHolder holder, int position) {
        Information item = informations.get(position);
        // The holder keeps the bound item so that its click listener, set once in the constructor,
        // opens whichever item the holder shows now.
        holder.item = item;
        // The whole thumbnail string is loaded as one URL and is not split on commas.
        Glide.with(holder.itemView).load(item.thumbnail).apply(holder.options).into(holder.imageThumb);
        holder.tvTitle.setText(item.informationTitle);
    }

    @Override
    public int getItemCount() {
        return informations.size();
    }

    class PoliticalNewsViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageThumb;
        private TextView tvTitle;
        private Information item;

        private RequestOptions options;


        public PoliticalNewsViewHolder(@NonNull View itemView) {
            super(itemView);
            imageThumb = itemView.findViewById(R.id.image_thumb);
            tvTitle = itemView.findViewById(R.id.tv_title);
            // Built once per holder, with a 6 dp corner radius converted to pixels.
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(),6)));

            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }
    }

    public void addList(List<Information> themeInfos) {
        // Returns early on a null or empty list, so this method cannot be used to clear the rows.
        if(themeInfos == null || themeInfos.size() < 1){return;}
        informations.clear();
        informations.addAll(themeInfos);
        notifyDataSetChanged();
    }
}
