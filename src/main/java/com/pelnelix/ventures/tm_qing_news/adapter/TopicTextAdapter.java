/*
 * Lists topic names as tinted chips, and each chip opens the topic's detail screen when tapped.
 * setDatas replaces the list. onBindViewHolder formats the name into a string resource and stores
 * the TopicDatas on the holder. The click listener, set when the holder is built, reads that
 * item's id. Chip colours come from the stored theme colour or the server theme colour and are
 * applied once per holder.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.TopicDatas;

import java.util.ArrayList;
import java.util.List;

public class TopicTextAdapter extends RecyclerView.Adapter<TopicTextAdapter.TextViewHolder> {

    private List<TopicDatas> joinTopics = new ArrayList<>();

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TextViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tm_qing_news_item_attent_topic, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        holder.pojo = joinTopics.get(position);
        // The name fills the first format placeholder of tm_qing_news_topic_string.
        holder.tvTopicName.setText(String.format(holder.itemView.getResources().getString(R.string.tm_qing_news_topic_string), joinTopics.get(position).name));
    }

    @Override
    public int getItemCount() {
        return joinTopics.size();
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTopicName;
        private TopicDatas pojo;
        public TextViewHolder(View itemView) {
            super(itemView);
            tvTopicName = itemView.findViewById(R.id.tv_topic_name);
            // The cast needs the tv_topic_name background in the layout to be a GradientDrawable.
            // Any other drawable type throws ClassCastException here.
            GradientDrawable background = (GradientDrawable) tvTopicName.getBackground();
            String tmThemeColor = TMSharedPUtil.getTMThemeColor(itemView.getContext());
            // Expects "#RRGGBB". Replacing "#" with "#33" adds an alpha of 0x33 (51/255, about
            // 20%), so "#FF0000" becomes "#33FF0000". Without a stored colour the theme colour
            // gets the same alpha.
            background.setColor(TextUtils.isEmpty(tmThemeColor) ? ServerConfig.getThemeColor(itemView.getContext()) & 0xFFFFFF | 0x33000000 : Color.parseColor(tmThemeColor.replace("#", "#33")));
            tvTopicName.setBackground(background);
            // The text uses the server theme colour at full alpha, even when the background came
            // from the stored colour.
            tvTopicName.setTextColor(ServerConfig.getThemeColor(itemView.getContext()));
            itemView.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent();
                    // The target activity is named by a string, so if no such activity exists,
                    // startActivity throws and the catch below shows the failure toast instead.
                    intent.setClassName(itemView.getContext(), "com.ixnevex.community.ui.activity.CommonActivity");
                    intent.putExtra("fragment_name", "com.ixnevex.community.ui.fragment.TopicDetailsFragment");
                    intent.putExtra("details_id", pojo.id);
                    itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(itemView.getContext(),itemView.getContext().getResources().getString(R.string.tm_qing_news_turn_fail));
                }
            });
        }
    }



    public void setDatas(List<TopicDatas> datas){
        joinTopics.clear();
        joinTopics.addAll(datas);
        notifyDataSetChanged();
    }

}
