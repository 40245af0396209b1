/*
 * Shows up to three thumbnails from a plate side by side, each opening its own entry when tapped.
 * onBindViewHolder stores the plate's list on the holder and, slot by slot, loads a thumbnail and
 * shows the view or hides it as INVISIBLE, which keeps its space in the row. The holder reads the
 * app config and builds rounded-corner request options once, at construction; loadImg chooses
 * between those options and plain default placeholders based on the config's picType.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 三列风格新闻模板
 */
public class Theme3ImgBinder extends ItemViewBinder<Plates.Plate, Theme3ImgBinder.Theme3ImgViewHolder> {

    @NonNull
    @Override
    protected Theme3ImgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_tm_qing_news_theme_3_img, parent, false);
        return new Theme3ImgViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Theme3ImgViewHolder holder, @NonNull Plates.Plate plate) {
        // Stored first, so that the click listeners created once in the constructor index into the
        // current plate's list.
        holder.informationList = plate.serviceLists;
        if (plate.serviceLists.size() > 0) {
            loadImg(holder.config, holder.imageItem1, plate.serviceLists.get(0).thumbnail, holder.options);
            holder.imageItem1.setVisibility(View.VISIBLE);
            // Visibility by count: one entry shows slot 1 only; two entries show slots 1 and 2,
            // and slot 3 is hidden by the size > 2 check; three or more show all three, and
            // further entries are ignored.
            if (plate.serviceLists.size() > 1) {
                loadImg(holder.config, holder.imageItem2, plate.serviceLists.get(1).thumbnail, holder.options);
                holder.imageItem2.setVisibility(View.VISIBLE);
            } else {
                holder.imageItem2.setVisibility(View.INVISIBLE);
                holder.imageItem3.setVisibility(View.INVISIBLE);
            }
            if (plate.serviceLists.size() > 2) {
                loadImg(holder.config, holder.imageItem3, plate.serviceLists.get(2).thumbnail, holder.options);
                holder.imageItem3.setVisibility(View.VISIBLE);
            } else {
                holder.imageItem3.setVisibility(View.INVISIBLE);
            }
        } else {
            // An empty list hides all three slots.
            holder.imageItem1.setVisibility(View.INVISIBLE);
            holder.imageItem2.setVisibility(View.INVISIBLE);
            holder.imageItem3.setVisibility(View.INVISIBLE);
        }
    }

    private void loadImg(AppConfig.Config config, ImageView imageStyle, String thumbnail, RequestOptions mOptions) {
        // Only the "yj" picType uses the rounded options, with their fallback for an empty URL;
        // any other value, or a null config, loads without rounding and with no fallback set.
        if (config != null && "yj".equals(config.picType)) {
            GlideApp.with(imageStyle).load(thumbnail).apply(mOptions).into(imageStyle);
        } else {
            GlideApp.with(imageStyle).load(thumbnail).placeholder(HostDrawable.getItemDefaultImg()).error(HostDrawable.getItemDefaultImg()).into(imageStyle);
        }
    }

    class Theme3ImgViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageItem1, imageItem2, imageItem3;
        private List<Information> informationList;
        private AppConfig.Config config;
        private RequestOptions options;

        public Theme3ImgViewHolder(@NonNull View itemView) {
            super(itemView);
            imageItem1 = itemView.findViewById(R.id.image_item1);
            imageItem2 = itemView.findViewById(R.id.image_item2);
            imageItem3 = itemView.findViewById(R.id.image_item3);
            // The config is read once per holder, so a holder keeps the picType it saw when it was
            // created.
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            // The round default image serves as placeholder, error and fallback, and corners are
            // rounded with a 6dp radius converted to pixels.
            options = new RequestOptions()
                    .fallback(HostDrawable.getItemRoundDefaultImg())  //url为空的时候,显示的图片
                    .error(HostDrawable.getItemRoundDefaultImg())   //图片加载失败后，显示的图片
                    .placeholder(HostDrawable.getItemRoundDefaultImg())  //正在加载中的图片
                    .transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6)));

            // Slots map to fixed indices 0, 1 and 2; an INVISIBLE view receives no touches, so
            // only slots filled by the last bind respond.
            imageItem1.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), informationList.get(0));
            });
            imageItem2.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), informationList.get(1));
            });
            imageItem3.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), informationList.get(2));
            });
        }
    }
}
