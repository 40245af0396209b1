/*
 * Renders a section-title row in a multi-type list. onCreateViewHolder inflates the row, and the
 * ViewHolder finds its views and installs one click handler on the "more" view. onBindViewHolder
 * fills in the text, background color and "more" visibility from a NewsTitle and stores that item
 * on the holder, so a tap always acts on the latest bound title. The tap picks its target from
 * item.style and moreAndroidUrl: a reflective static call, an activity named by a class string, a
 * service-more screen or a list-more screen.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsServiceMoreActivity;

import java.lang.reflect.Method;

import me.drakeet.multitype.ItemViewBinder;

public class NewsTitleBinder extends ItemViewBinder<NewsTitle, NewsTitleBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_title_layout, parent, false);
        return new NewsTitleBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsTitle item) {

        // Kept on the holder because the click listener set up in the constructor has no other way
        // to reach the item being shown.
        holder.item = item;

        holder.title.setText(item.titleName);

        // An empty value or a lone "#" counts as no color and falls back to the gray resource. Any
        // other string goes to Color.parseColor, which throws IllegalArgumentException for text it
        // cannot read as a color.
        if (TextUtils.isEmpty(item.backColor) || "#".equals(item.backColor)) {
            holder.layoutBack.setBackgroundColor(holder.itemView.getResources().getColor(R.color.qing_news_item_gray));
        } else {
            holder.layoutBack.setBackgroundColor(Color.parseColor(item.backColor));
        }

        // Only 0 hides the "more" link and arrow; any other value shows both. INVISIBLE keeps
        // their space, so the title does not shift between rows.
        if (item.isMore == 0) {
            holder.news_group_more.setVisibility(View.INVISIBLE);
            holder.image_right.setVisibility(View.INVISIBLE);
        } else {
            holder.news_group_more.setVisibility(View.VISIBLE);
            holder.image_right.setVisibility(View.VISIBLE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ConstraintLayout layoutBack;
        private TextView news_group_more;
        private ImageView image_right;
        private NewsTitle item;

        ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.news_group_text);
            layoutBack = itemView.findViewById(R.id.layout_back);
            View groupPrefix = itemView.findViewById(R.id.group_prefix);
            news_group_more = itemView.findViewById(R.id.news_group_more);
            image_right = itemView.findViewById(R.id.image_right);

            // The prefix bar gets the theme color once, at creation, not on every bind.
            groupPrefix.setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));

            news_group_more.setOnClickListener(v -> {
                Context context = v.getContext();
                if ("recommend_matrix".equals(item.style)) { // 推荐媒体号
                    try {
                        // Looked up by name at run time, so this module compiles without that
                        // class. If the class or the (Context, int) method is absent, or the call
                        // throws, the catch logs it and shows the failure toast.
                        Class clazz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");

                        Method startAttentManager = clazz.getMethod("startAttentManager", Context.class, int.class);

                        startAttentManager.invoke(startAttentManager, itemView.getContext(), 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(itemView.getContext(), itemView.getContext().getResources().getString(R.string.tm_qing_news_turn_fail));
                    }
                } else if ("fccommunityTopic".equals(item.style)) { // 话题
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.ixnevex.community.ui.activity.AllTopicActivity");
                    context.startActivity(intent);
                } else {
                    // A non-empty moreAndroidUrl wins: the service screen gets the URL, with
                    // moreAndroidParam as plate_id. Otherwise the list screen gets plateId, style
                    // and the jx banner values.
                    if (!TextUtils.isEmpty(item.moreAndroidUrl)) {
                        Intent intent = new Intent(context, TMNewsServiceMoreActivity.class);
                        intent.putExtra("title", item.titleName);
                        intent.putExtra("url", item.moreAndroidUrl);
                        intent.putExtra("plate_id", item.moreAndroidParam);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, TMNewsListMoreActivity.class);
                        intent.putExtra("title", item.titleName);
                        intent.putExtra("plate_id", item.plateId);
                        intent.putExtra("plate_style", item.style);
                        intent.putExtra("jx_banner_wh", item.jxWH);
                        intent.putExtra("jx_banner_row", item.jxRow);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
