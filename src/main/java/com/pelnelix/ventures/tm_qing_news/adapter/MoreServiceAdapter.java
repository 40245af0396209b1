/*
 * Builds rows that each hold a title and a nested four-column grid backed by its own
 * MoreServiceItemAdapter. getItemCount reports zero, so the RecyclerView creates and binds no rows
 * from this adapter.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;

public class MoreServiceAdapter extends RecyclerView.Adapter<MoreServiceAdapter.MoreServiceViewHolder> {

    @Override
    public MoreServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreServiceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tm_qing_news_more_service, parent, false));
    }

    @Override
    public void onBindViewHolder(MoreServiceViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class MoreServiceViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        private RecyclerView recyclerView;
        private MoreServiceItemAdapter itemAdapter;
        /**
         * Each holder gets its own grid layout manager and item adapter, created once here rather
         * than on every bind.
         */
        public MoreServiceViewHolder(View itemView) {
            super(itemView);
            tvTitle=itemView.findViewById(R.id.tv_title);
            recyclerView=itemView.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(),4));
            itemAdapter=new MoreServiceItemAdapter();
            recyclerView.setAdapter(itemAdapter);
        }
    }
}
