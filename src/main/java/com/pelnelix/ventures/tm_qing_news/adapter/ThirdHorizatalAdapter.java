/*
 * Shows a list of Information items as cards with a rounded cover image, a title and an optional
 * type label. Items whose moduleName is "fslive" pass their moduleInfo to the holder's setLive,
 * and all other items hide liveState. addList replaces the whole list and redraws.
 * onBindViewHolder fills a recycled holder from the item at its position and stores that item on
 * the holder. The click listener is set once when the holder is built and reads holder.information
 * at click time, so it navigates with whatever item was bound last.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.GlideRoundTransform;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class ThirdHorizatalAdapter extends RecyclerView.Adapter<ThirdHorizatalAdapter.ThirdItemViewHolder> {
    private Context mContext;
    private List<Information> informationList = new ArrayList<>();
    /**
     * Built once in the constructor and reused for every bind, so the placeholder, error and
     * fallback images are all the same host default image.
     */
    private RequestOptions options;

    public ThirdHorizatalAdapter(Context context) {
        this.mContext = context;
        int horizantalDefaultImg = HostDrawable.getHorizantalDefaultImg();
        this.options = new RequestOptions()
                .placeholder(horizantalDefaultImg)
                .error(horizantalDefaultImg)
                .fallback(horizantalDefaultImg)
                .transform(new GlideRoundTransform(context, 8));
    }

    @Override
    public ThirdItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThirdItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tm_qing_news_third_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThirdItemViewHolder holder, int position) {
        holder.information = informationList.get(position);
        Glide.with(holder.itemView.getContext())
                .load(informationList.get(position).informationImg)
                .apply(options)
                .into(holder.imageCover);
        holder.tvTitle.setText(informationList.get(position).informationTitle);

        if ("fslive".equals(informationList.get(position).moduleName)) {  //从模块名中过滤直播组件
            holder.moduleInfo = informationList.get(position).moduleInfo;
            holder.setLive();  //显示组件内的直播状态
        } else {
            // Holders are recycled, so a holder last bound to a live item must have its live view
            // hidden here, or it would stay visible on a normal item.
            holder.liveState.setVisibility(View.GONE);
        }
        //设置不同类型的显示
        NavigateUtils.Type navigateType = NavigateUtils.getNavigateType(informationList.get(position));
        if (navigateType == null) {
            // INVISIBLE, not GONE, keeps the label's space in the layout.
            holder.tvType.setVisibility(View.INVISIBLE);
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable leftDrawable = holder.tvType.getContext().getDrawable(navigateType.resId);
            // getCompoundDrawables returns left, top, right and bottom in that order. Only the
            // left slot is replaced, and indices 1 to 3 keep any drawables the view already had.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(navigateType.name);
        }
        CommonUtils.setItemTextColor(holder.tvTitle);
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }


    /**
     * Clears the adapter's own list and copies the given items into it, so later changes to the
     * caller's list don't show here. A null argument makes addAll throw.
     */
    public void addList(List<Information> serviceLists) {
        informationList.clear();
        informationList.addAll(serviceLists);
        notifyDataSetChanged();
    }


    class ThirdItemViewHolder extends BaseViewHolder {
        private ImageView imageCover;
        private TextView tvTitle;
        private TextView tvType;
        private Information information;

        public ThirdItemViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvType = itemView.findViewById(R.id.type);
            CommonUtils.setTextSpance(tvTitle);
            //手动控制3宫格图片的大小，跟随屏幕
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());
            // Takes a margin off the window width and splits the rest into three, one third per
            // cover. For example, a 1080 px window with dip2px returning 135 gives (1080 - 135) /
            // 3 = 315 px, and the integer division drops any remainder.
            int width = windowWidth - CommonUtils.dip2px(itemView.getContext(), 45);
            ViewGroup.LayoutParams params = imageCover.getLayoutParams();
            params.width = width / 3;
            imageCover.setLayoutParams(params);


            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), information);
            });
        }
    }


}
