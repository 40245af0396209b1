/*
 * Renders an express-news plate: a notice list of its items, a plate icon whose width follows a
 * configured aspect ratio, and a more button that opens the plate's full list. The holder sets up
 * click handling once, and bind refreshes everything from the plate each time. bind stores the
 * plate for the more button and reports each item as shown. It then styles the background, loads
 * the notices and the icon, and finally starts or stops flipping based on the item count.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.widget.NoticeView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 快讯
 */
public class ExpressViewBinder extends ItemViewBinder<Plates.Plate, ExpressViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View root = inflater.inflate(R.layout.tm_qing_news_express_layout, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Plates.Plate plate) {
        // A null serviceLists shows no notices, as addNotice treats it.
        viewHolder.bind(plate);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout linearLayout;
        private NoticeView newsTitle;
        private ImageView imageExpress;

        private Plates.Plate item;

        ViewHolder(View itemView) {
            super(itemView);

            linearLayout = itemView.findViewById(R.id.linearLayout);
            newsTitle = itemView.findViewById(R.id.news_title);
            imageExpress = itemView.findViewById(R.id.image_express);
            // Tapping a notice passes the tapped Information, not the whole plate, to
            // NavigateUtils.navigate.
            newsTitle.setOnNoticeClickListener((position, information) -> {
                NavigateUtils.navigate(itemView.getContext(), information);
            });
            // Reads item at click time, so it relies on bind having stored a plate before the
            // button is tapped.
            itemView.findViewById(R.id.news_more).setOnClickListener(v -> {
                Context context = itemView.getContext();
                // A plate without templateConf sends a null plate_style extra. The title and
                // plate_id extras come from the plate as stored.
                String style = item.templateConf == null ? null : item.templateConf.style;
                Intent intent = new Intent(context, TMNewsListMoreActivity.class);
                intent.putExtra("title", item.plateName);
                intent.putExtra("plate_id", item.plateId);
                intent.putExtra("plate_style", style);
                context.startActivity(intent);
            });
        }

        private void bind(Plates.Plate plate) {
            // Kept on the holder because the more button's listener reads it later.
            item = plate;

            // Every item is passed to Track.showItem on each bind, so a row that is rebound
            // reports its items again. A null list reports nothing, since the condition is checked
            // before each step.
            for (int i = 0; plate.serviceLists != null && i < plate.serviceLists.size(); i++) {
                Information information = plate.serviceLists.get(i);
                Track.showItem(information.informationId);
            }

            // With no extendStyle, the background stays as the layout or a previous bind set it.
            if (plate.extendStyle != null) {
                if (plate.extendStyle.kuaixunIsShadow == 1) {    //外阴影效果，无背景图
                    linearLayout.setBackgroundResource(R.drawable.tm_qing_news_express_margin);
                } else {
                    // Any kuaixunIsShadow value other than 1 uses the background image.
                    Drawable drawable = itemView.getResources().getDrawable(R.mipmap.tm_qing_news_expressview_bg);
                    linearLayout.setBackground(drawable);
                }
            }

            newsTitle.addNotice(plate.serviceLists);

            // The width-to-height ratio defaults to 2 when no proportion is configured or it
            // cannot be parsed.
            float ratio = 2;
            try {
                // The proportion is text in the form width:height. For example, "3:1" gives a
                // ratio of 3, so the 60dp-high icon is 180dp wide. Text without a colon, or with
                // parts that are not numbers, throws inside the try. The ratio then stays 2,
                // because it is assigned only after both parts parse.
                if (plate.extendStyle != null && !TextUtils.isEmpty(plate.extendStyle.kuaixunProportion)) {
                    String[] sp = plate.extendStyle.kuaixunProportion.split(":");
                    float a = Float.parseFloat(sp[0]);
                    float b = Float.parseFloat(sp[1]);
                    ratio = a / b;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams layoutParams = imageExpress.getLayoutParams();
            // The height is fixed at 60dp converted to pixels. The width scales from it by the
            // ratio, cut down to whole pixels.
            int height = UIUtils.dip2px(itemView.getContext(), 60);
            layoutParams.width = (int) (height * ratio);
            layoutParams.height = height;
            imageExpress.setLayoutParams(layoutParams);
            Glide.with(itemView.getContext()).load(plate.icon).into(imageExpress);

            // Flipping runs only with two or more notices. A single notice or a missing list stops
            // any flipping left from an earlier bind.
            if (plate.serviceLists != null && plate.serviceLists.size() > 1) {
                newsTitle.startFlipping();
            } else {
                newsTitle.stopFlipping();
            }
        }
    }
}
