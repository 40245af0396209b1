/*
 * Lists PCategory.Category channels by plateName. trigger toggles an edit mode that shows the
 * imv_x mark on every row. Clicks go to an OnItemClickListener with the row's item and position.
 * The listener must be set before holders are created: onCreateViewHolder passes its current value
 * into each holder, and later changes do not reach existing holders.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.ArrayList;
import java.util.List;

public class MyChannelAdapter extends RecyclerView.Adapter<MyChannelAdapter.ViewHolder> {

    private List<PCategory.Category> datas =new ArrayList<>();

    /**
     * Null or empty input leaves the list empty, and a refresh is issued either way.
     */
    public void setData(List<PCategory.Category> list){
        datas.clear();
        if(list!=null&&!list.isEmpty()){
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    private OnItemClickListener<PCategory.Category> listener;


    public void setOnItemClickListener(OnItemClickListener<PCategory.Category> listener){
        this.listener=listener;
    }

    private boolean isOperation;

    /**
     * Flips edit mode and rebinds every row so each one shows or hides its mark.
     */
    public void trigger(){
        isOperation=!isOperation;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so a caller's changes alter the adapter's data without any
     * notification.
     */
    public List<PCategory.Category> getData(){
        return datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tm_qing_news_channel_my_item,parent,false);
        return new ViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PCategory.Category category=datas.get(position);
        holder.item=category;
        // The position is recorded at bind time, and clicks report this value until the row is
        // bound again.
        holder.mPosition=holder.getAdapterPosition();
        holder.content.setText(category.plateName);
        if(isOperation){
            holder.xView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the mark's space, so rows are laid out the same in both modes.
            holder.xView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView content;
        private PCategory.Category item;
        private int mPosition;
        private View xView;
        ViewHolder(View itemView, final OnItemClickListener<PCategory.Category> listener) {
            super(itemView);
            content = itemView.findViewById(R.id.tv);
            xView = itemView.findViewById(R.id.imv_x);
            itemView.setOnClickListener(v->{
                if(listener!=null){
                    listener.onItemClick(itemView,item,mPosition);
                }
            });
        }
    }
}
