/*
 * Renders a personalized news card with a title, optional labels, a relative publish date and a
 * rounded cover image. onBindViewHolder redraws the views only when the incoming item_id differs
 * from the one the holder last showed, and then stores the bean on the holder. The click handler
 * set up in the constructor reads that stored bean and opens the picture view for the number after
 * the underscore in item_id.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class PersonalityBigBinder extends ItemViewBinder<PersonalityBean, PersonalityBigBinder.BigViewHolder> {


    @NonNull
    @Override
    protected BigViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_personolity_big, parent, false);
        return new BigViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull BigViewHolder holder, @NonNull PersonalityBean item) {

        //item_id 相同时不重复绑定

        if (holder.personalityBean == null || !holder.personalityBean.getItem_id().equals(item.getItem_id())) {

            holder.personalityBean = item;

            holder.news_title.setText(item.getTitle());

            // extra1, category_id and extra2 each drive one label. An empty value hides that label
            // with GONE, so the row closes up instead of leaving a blank gap.
            if (!TextUtils.isEmpty(item.getExtra1())) {
                holder.type.setText(item.getExtra1());
                holder.type.setVisibility(View.VISIBLE);
            } else {
                holder.type.setVisibility(View.GONE);
            }

            //设置 type
            if (!TextUtils.isEmpty(item.getCategory_id())) {
                holder.personality_type.setText(item.getCategory_id());
                holder.personality_type.setVisibility(View.VISIBLE);
            } else {
                holder.personality_type.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getExtra2())) {
                holder.personality_source.setText(item.getExtra2());
                holder.personality_source.setVisibility(View.VISIBLE);
            } else {
                holder.personality_source.setVisibility(View.GONE);
            }

            holder.personality_date.setText(UIUtils.toFrendlyDate(item.getPublish_time()));

            // Uses the holder's shared options, so the rounded default image shows while loading,
            // on error and when the URL is null.
            Glide.with(holder.itemView.getContext())
                    .load(item.getCover_url())
                    .apply(holder.options)
                    .into(holder.news_thumbnail);
        } else {
            LogUtils.i("info", "==展示条目相同==" + item.getTitle());
        }
    }

    class BigViewHolder extends RecyclerView.ViewHolder {

        TextView personality_type;
        TextView personality_source;
        TextView personality_date;
        TextView news_title;
        TextView type;
        RatioImageView news_thumbnail;

        PersonalityBean personalityBean;

        RequestOptions options;

        public BigViewHolder(View itemView) {
            super(itemView);
            personality_type = itemView.findViewById(R.id.personality_type);
            personality_source = itemView.findViewById(R.id.personality_source);
            personality_date = itemView.findViewById(R.id.personality_date);
            news_title = itemView.findViewById(R.id.news_title);
            type = itemView.findViewById(R.id.type);
            news_thumbnail = itemView.findViewById(R.id.news_thumbnail);

            // Built once per holder. The same default drawable serves as fallback, error and
            // placeholder, and the round transform uses a 10 dp radius converted to pixels for
            // this device.
            options = new RequestOptions()
                    .fallback(HostDrawable.getItemRoundDefaultImg())
                    .error(HostDrawable.getItemRoundDefaultImg())
                    .placeholder(HostDrawable.getItemRoundDefaultImg())
                    .transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 10)));

            itemView.setOnClickListener(v -> {
                String itemId = personalityBean.getItem_id();
                // An id like "news_123" splits into "news" and "123" and opens picture item 123.
                // An id with no underscore makes split[1] throw ArrayIndexOutOfBoundsException,
                // and a non-numeric second part makes parseInt throw NumberFormatException.
                String[] split = itemId.split("_");
                NavigateUtils.navigate2Pic(itemView.getContext(), Integer.parseInt(split[1]), 1, personalityBean.getTitle());
            });
        }
    }
}
