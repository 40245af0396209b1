/*
 * Lists related Information items as an image with a title, taking its data only once through the
 * constructor. Each bind picks an image URL and loads it with the host default drawable as
 * placeholder and error image. The bind also stores the item on the holder, so the click listener
 * set in the holder's constructor navigates with it.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class photosAboutAdapter extends RecyclerView.Adapter<photosAboutAdapter.ViewHolder> {

    private List<Information> datas = new ArrayList<>();

    public photosAboutAdapter(List<Information> datas) {
        // A null or empty list leaves the adapter empty, and nothing in this class adds items
        // later.
        if (datas != null && !datas.isEmpty()) {
            this.datas.addAll(datas);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_photos_about_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Information information = datas.get(position);
        holder.item = information;
        //显示的图片
        String img = TextUtils.isEmpty(information.thumbnail) ? !TextUtils.isEmpty(information.informationImg) ? information.informationImg.split(",")[0] : null : information.thumbnail;
        //加载图片
        GlideApp.with(holder.imv).load(img).placeholder(holder.drawableDefault).error(holder.drawableDefault).into(holder.imv);
        //设置标题
        holder.tvTitle.setText(information.informationTitle);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imv;
        TextView tvTitle;
        Information item;
        private int drawableDefault;

        ViewHolder(View itemView) {
            super(itemView);
            imv = itemView.findViewById(R.id.imv);
            tvTitle = itemView.findViewById(R.id.title);
            // Read once per holder, so every bind of that holder reuses the same resource id for
            // the placeholder and error image.
            drawableDefault = HostDrawable.getItemDefaultImg();
            itemView.setOnClickListener(v -> {
                //跳转页面
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }


    }
}
