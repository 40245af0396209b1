/*
 * Renders a section header (NewsTitle) with an icon, a title, a background color and an optional
 * "more" link, and routes taps on that link by the section's style. onBindViewHolder fills the
 * views and stores the item on the holder. The constructor installs a single click listener that
 * reads holder.item when tapped. The "recommend_matrix" style calls a method looked up by
 * reflection, and "fccommunityTopic" starts an activity named by a string. Any other style opens
 * one of this module's two "more" list activities.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsServiceMoreActivity;

import java.lang.reflect.Method;

import me.drakeet.multitype.ItemViewBinder;

public class ThemeTitleBinder extends ItemViewBinder<NewsTitle, ThemeTitleBinder.ThemeTitleViewHolder> {
    @NonNull
    @Override
    protected ThemeTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so that RecyclerView adds the header view itself.
        return new ThemeTitleViewHolder(inflater.inflate(R.layout.item_theme_title_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ThemeTitleViewHolder holder, @NonNull NewsTitle item) {
        holder.item = item;
        holder.tvTitle.setText(item.titleName);
        // An empty value or a bare "#" falls back to the gray resource color; anything else goes
        // to Color.parseColor, which throws IllegalArgumentException for strings it cannot parse,
        // such as "#12".
        if (TextUtils.isEmpty(item.backColor)||"#".equals(item.backColor)) {
            holder.linearTitle.setBackgroundColor(holder.itemView.getResources().getColor(R.color.qing_news_item_gray));
        } else {
            holder.linearTitle.setBackgroundColor(Color.parseColor(item.backColor));

        }
        // Only isMore equal to 0 hides the link; any other value shows it. INVISIBLE keeps its
        // space so the header layout does not shift.
        if (item.isMore == 0) {
            holder.tvMore.setVisibility(View.INVISIBLE);
        } else {
            holder.tvMore.setVisibility(View.VISIBLE);
        }

        // Glide targets the ImageView, so a new bind replaces any load still pending from the
        // holder's previous item.
        Glide.with(holder.itemView).load(item.headIcon).into(holder.imageIcon);
    }

    class ThemeTitleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearTitle;
        private ImageView imageIcon;
        private TextView tvTitle;
        private TextView tvMore;
        private NewsTitle item;

        public ThemeTitleViewHolder(View itemView) {
            super(itemView);
            linearTitle = itemView.findViewById(R.id.linear_title);
            imageIcon = itemView.findViewById(R.id.image_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMore = itemView.findViewById(R.id.tv_more);
            // Created once per holder; item is read at tap time, so the routing follows the
            // section bound last.
            tvMore.setOnClickListener(view -> {
                Context context=view.getContext();

                if("recommend_matrix".equals(item.style)){
                    try {
                        // The target class is found by name at run time, so this module compiles
                        // without it; a missing class or method, or an exception from the call, is
                        // caught, logged and reported with a toast instead of crashing.
                        Class<?> startClassUtilsClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                        Method method = startClassUtilsClass.getMethod("startAttentManager", Context.class, int.class);
                        // The call passes the item view's context and the int 0 as the method's
                        // two declared parameters.
                        method.invoke(method,itemView.getContext(),0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(itemView.getContext(),"跳转失败");
                    }
                }else if("fccommunityTopic".equals(item.style)){
                    Intent intent=new Intent();
                    // The activity is named by a string, so it is resolved only at run time; if it
                    // is not declared, startActivity throws ActivityNotFoundException.
                    intent.setClassName(context,"com.ixnevex.community.ui.activity.AllTopicActivity");
                    context.startActivity(intent);
                }else{
                    // A non-empty moreAndroidUrl selects the service page, which gets that URL and
                    // moreAndroidParam as "plate_id"; otherwise the list page gets plateId, the
                    // style and the jxWH and jxRow values under the banner keys.
                    if(!TextUtils.isEmpty(item.moreAndroidUrl)){

                        Intent intent=new Intent(context, TMNewsServiceMoreActivity.class);
                        intent.putExtra("title",item.titleName);
                        intent.putExtra("url",item.moreAndroidUrl);
                        intent.putExtra("plate_id",item.moreAndroidParam);
                        context.startActivity(intent);

                    }else{
                        Intent intent=new Intent(context,TMNewsListMoreActivity.class);
                        intent.putExtra("title",item.titleName);
                        intent.putExtra("plate_id",item.plateId);
                        intent.putExtra("plate_style",item.style);
                        intent.putExtra("jx_banner_wh",item.jxWH);
                        intent.putExtra("jx_banner_row",item.jxRow);
                        context.startActivity(intent);

                    }

                }
            });
        }
    }
}
