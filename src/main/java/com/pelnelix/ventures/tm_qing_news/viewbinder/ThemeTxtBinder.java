/*
 * Renders a plate (Plates.Plate) as a header icon above a vertical nested list of its service
 * entries, with an optional "more" link. Each holder creates its own ThemeTxtAdapter and
 * LinearLayoutManager in the constructor. onBindViewHolder stores the plate, loads the icon, hands
 * the service list to that adapter and shows the link when extendStyle.isMore is 1. The link's
 * listener reads holder.item at tap time and picks a target from templateConf.style and
 * extendStyle, in the same order as the section header binder but using plate fields.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.ThemeTxtAdapter;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsServiceMoreActivity;

import java.lang.reflect.Method;

import me.drakeet.multitype.ItemViewBinder;

public class ThemeTxtBinder extends ItemViewBinder<Plates.Plate, ThemeTxtBinder.ThemeTxtViewHolder> {
    @NonNull
    @Override
    protected ThemeTxtViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ThemeTxtViewHolder(inflater.inflate(R.layout.item_tm_qing_news_theme_txt, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ThemeTxtViewHolder holder, @NonNull Plates.Plate item) {
        holder.item = item;
        Glide.with(holder.itemView).load(item.headIcon).into(holder.imageHead);
        // The adapter's entries are replaced, so an empty list clears the previous plate's.
        if (item.serviceLists != null) {
            holder.txtAdapter.addList(item.serviceLists);
        }
        // The link shows only when isMore is exactly 1; a missing extendStyle or any other value
        // hides it with GONE, collapsing its space.
        if(item.extendStyle!=null&&item.extendStyle.isMore==1){
            holder.tvMore.setVisibility(View.VISIBLE);
        }else{
            holder.tvMore.setVisibility(View.GONE);
        }

    }

    class ThemeTxtViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageHead;
        private RecyclerView recyclerItem;
        private TextView tvMore;

        private ThemeTxtAdapter txtAdapter;
        private Plates.Plate item;

        public ThemeTxtViewHolder(View itemView) {
            super(itemView);
            imageHead = itemView.findViewById(R.id.image_head);
            recyclerItem = itemView.findViewById(R.id.recycler_item);
            tvMore=itemView.findViewById(R.id.tv_more) ;
            // The nested list's layout manager and adapter are set once per holder, so each bind
            // only swaps the data.
            recyclerItem.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            txtAdapter = new ThemeTxtAdapter();
            recyclerItem.setAdapter(txtAdapter);
            // The link color is taken from the server theme color when the holder is created;
            // binds do not reset it.
            tvMore.setTextColor(ServerConfig.getThemeColor(itemView.getContext()));

            tvMore.setOnClickListener(view -> {
                Context context=view.getContext();
                // A null templateConf takes the same reflective path as the "recommend_matrix"
                // style. Checking null first also keeps the later branches, which read
                // templateConf.style, from running with a null templateConf.
                if(item.templateConf==null||"recommend_matrix".equals(item.templateConf.style)){
                    try {
                        // The class is looked up by name at run time; any failure in the lookup or
                        // the call is caught, logged and reported with a toast.
                        Class<?> startClassUtilsClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                        Method method = startClassUtilsClass.getMethod("startAttentManager", Context.class, int.class);
                        method.invoke(method,itemView.getContext(),0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(itemView.getContext(),"跳转失败");
                    }
                }else if("fccommunityTopic".equals(item.templateConf.style)){
                    Intent intent=new Intent();
                    // The activity is named by a string and resolved only at run time.
                    intent.setClassName(context,"com.ixnevex.community.ui.activity.AllTopicActivity");
                    context.startActivity(intent);
                }else{
                        // A non-empty extendStyle.moreAndroidUrl opens the service page with that
                        // URL and moreAndroidParam as "plate_id"; otherwise the list page receives
                        // plateId, the template style and extendStyle's widthHeight and row under
                        // the banner keys.
                        if(!TextUtils.isEmpty(item.extendStyle.moreAndroidUrl)){
                            Intent intent=new Intent(context, TMNewsServiceMoreActivity.class);
                            intent.putExtra("title",item.plateName);
                            intent.putExtra("url",item.extendStyle.moreAndroidUrl);
                            intent.putExtra("plate_id",item.extendStyle.moreAndroidParam);
                            context.startActivity(intent);

                        }else{
                            Intent intent=new Intent(context,TMNewsListMoreActivity.class);
                            intent.putExtra("title",item.plateName);
                            intent.putExtra("plate_id",item.plateId);
                            intent.putExtra("plate_style",item.templateConf.style);
                            intent.putExtra("jx_banner_wh",item.extendStyle.widthHeight);
                            intent.putExtra("jx_banner_row",item.extendStyle.row);
                            context.startActivity(intent);

                        }
                }

            });
        }
    }
}
