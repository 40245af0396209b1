/*
 * Shows a ranked list of Information items with a cover image, title, time and source, and passes
 * taps to an OnItemClickListener. The list given to the constructor or to setNewData is kept by
 * reference, and addData appends to it, so the caller's list changes too. The first three rows
 * show rank images and later rows show a rank number. The divider is hidden only under the last
 * row.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import java.util.List;

public class NewsPPHotAdapter extends RecyclerView.Adapter<NewsPPHotAdapter.CustomViewHolder> {

    private Context mContext;
    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    private List<Information> dataList;
    private OnItemClickListener mListener;

    public NewsPPHotAdapter(Context context, List<Information> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_pp_hot, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        final Information info = dataList.get(position);
        // The divider is hidden only on the last row; with 5 items, the row at position 4 has
        // none.
        if (position == dataList.size() - 1) {
            customViewHolder.viewLine.setVisibility(View.GONE);
        } else {
            customViewHolder.viewLine.setVisibility(View.VISIBLE);
        }
        // Positions 0, 1 and 2 each get their own rank image with the number text hidden. From
        // position 3 on, the text shows position + 1, so position 3 reads "4".
        if (position == 0) {
            // INVISIBLE rather than GONE keeps the space, so the title lines up whether the image
            // or the number shows.
            customViewHolder.tvNum.setVisibility(View.INVISIBLE);
            customViewHolder.ivNum.setVisibility(View.VISIBLE);
            customViewHolder.ivNum.setImageResource(R.mipmap.ic_news_pp_hot_num1);
        } else if (position == 1) {
            customViewHolder.tvNum.setVisibility(View.INVISIBLE);
            customViewHolder.ivNum.setVisibility(View.VISIBLE);
            customViewHolder.ivNum.setImageResource(R.mipmap.ic_news_pp_hot_num2);
        } else if (position == 2) {
            customViewHolder.tvNum.setVisibility(View.INVISIBLE);
            customViewHolder.ivNum.setVisibility(View.VISIBLE);
            customViewHolder.ivNum.setImageResource(R.mipmap.ic_news_pp_hot_num3);
        } else {
            customViewHolder.ivNum.setVisibility(View.INVISIBLE);
            customViewHolder.tvNum.setVisibility(View.VISIBLE);
            customViewHolder.tvNum.setText(String.valueOf(position + 1));
        }
        customViewHolder.tvContent.setText(info.informationTitle);
        String imageUrl = "";
        // thumbnail may list several images separated by commas, and only the first is loaded:
        // "a.jpg,b.jpg" loads "a.jpg". Without a comma, the whole value goes to Glide, even when
        // it is null or empty.
        if (!TextUtils.isEmpty(info.thumbnail) && info.thumbnail.contains(",")) {
            imageUrl = info.thumbnail.substring(0, info.thumbnail.indexOf(","));
        } else {
            imageUrl = info.thumbnail;
        }
        // Applies the rounded-corner options the holder built once at creation.
        Glide.with(mContext).load(imageUrl).apply(customViewHolder.options).into(customViewHolder.ivCover);
        customViewHolder.tvTime.setText(info.time);
        //来源
        if (TextUtils.isEmpty(info.resource)) {
            customViewHolder.tvComeFrom.setVisibility(View.GONE);
        } else {
            customViewHolder.tvComeFrom.setVisibility(View.VISIBLE);
            customViewHolder.tvComeFrom.setText(info.resource);
        }
        // The listener is set again on each bind so the captured info is this row's item.
        // mListener is read at click time, so a listener set after binding still receives taps.
        customViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private RatioImageView ivCover;
        private ImageView ivNum;
        private TextView tvNum;
        private TextView tvContent;
        private TextView tvComeFrom; //来源
        private TextView tvTime;
        private TextView tvComment;
        private View viewLine;

        private RequestOptions options;
        private ConstraintLayout rootView;

        public CustomViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.ivCover);
            ivNum = itemView.findViewById(R.id.ivNum);
            tvNum = itemView.findViewById(R.id.tvNum);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvComeFrom = itemView.findViewById(R.id.tvComeFrom);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvComment = itemView.findViewById(R.id.tvComment);
            viewLine = itemView.findViewById(R.id.viewLine);
            rootView = itemView.findViewById(R.id.root);
            // The corner radius is CommonUtils.dip2px for 6.0F, computed once per holder.
            options = new RequestOptions().transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(), 6.0F)));

        }
    }

    /**
     * Swaps in the given list reference and redraws every row; later addData calls append to this
     * list.
     */
    public void setNewData(List<Information> listData) {
        this.dataList = listData;
        notifyDataSetChanged();
    }

    public void addData(List<Information> listData) {
        // New items go at the old end. For example, 10 held plus 5 new notifies an insert of 5
        // rows at 10 (positions 10 to 14), and row 9 is bound again to show its divider.
        int startIndex = dataList.size();
        dataList.addAll(listData);
        notifyItemRangeInserted(startIndex, listData.size());
        if (startIndex > 0) {
            notifyItemChanged(startIndex - 1);
        }
    }

    /**
     * Null is allowed, and taps are then ignored.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the Information of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(Information info);
    }
}
