/*
 * Defines grid cells with a thumbnail and a title for the nested grid in MoreServiceAdapter.
 * getItemCount reports zero and onBindViewHolder sets nothing, so no cell is shown.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;

public class MoreServiceItemAdapter extends RecyclerView.Adapter<MoreServiceItemAdapter.ItemViewHolder> {



    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tm_qing_news_service_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageThumb;
        private TextView tvTitle;
        public ItemViewHolder(View itemView) {
            super(itemView);
            imageThumb=itemView.findViewById(R.id.image_thumb);
            tvTitle=itemView.findViewById(R.id.tv_title);
            itemView.getContext();
            // The listener is attached once per holder, and its body runs no code.
            itemView.setOnClickListener(view -> {

            });
        }
    }
}
