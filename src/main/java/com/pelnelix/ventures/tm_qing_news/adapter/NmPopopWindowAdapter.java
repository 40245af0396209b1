/*
 * Shows a list of menu entries in a RecyclerView, each row with the entry's title and an icon
 * picked from its numeric type. The list given to the constructor is held by reference and read on
 * every bind and count, so changes to it appear once the adapter is notified. A tap on a row
 * reports the row's layout position to the listener set through setOnItemClickListener, and with
 * no listener set a tap does nothing.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.OnItemClickListener;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import java.util.List;

public class NmPopopWindowAdapter extends RecyclerView.Adapter<NmPopopWindowAdapter.NmViewHolder> {
    /**
     * Must be non-null, because getItemCount calls size on it.
     */
    private List<MenuResp.MenuData> menuDataList;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Optional, and it can be set or replaced at any time because each click reads the field when
     * it happens.
     */
    private OnItemClickListener onItemClickListener;




    public NmPopopWindowAdapter(List<MenuResp.MenuData> menuDataList) {
        this.menuDataList = menuDataList;
    }

    @NonNull
    @Override
    public NmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tm_qing_news_nm_popupwindow,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull NmViewHolder holder, int position) {
        holder.tvTitle.setText(menuDataList.get(position).title);
        // Type codes not in this chain, such as 3 or 5, fall through to the matrix_media_person_nm
        // icon in the final else.
        if (menuDataList.get(position).type == 1) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_article_nm);
        } else if ((menuDataList.get(position).type == 4)) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_video_nm);
        } else if ((menuDataList.get(position).type == 10)) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_camera);
        } else if ((menuDataList.get(position).type == 6)) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_live);
        } else if ((menuDataList.get(position).type == 11)) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_qa);
        }  else if((menuDataList.get(position).type == 2)){
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_atlas_nm);
        }else if((menuDataList.get(position).type == 99)){
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_manuscript_nm);
        }else{
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_person_nm);
        }
    }

    @Override
    public int getItemCount() {
        return menuDataList.size();
    }

    class NmViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageIcon;
        private TextView tvTitle;
        public NmViewHolder(@NonNull View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.image_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            // The listener is attached once per holder, and getLayoutPosition is read at click
            // time, so a recycled holder reports the row it shows now.
            itemView.setOnClickListener(v -> {
                if(onItemClickListener != null){
                    onItemClickListener.OnItemListener(getLayoutPosition());
                }
            });
        }
    }


}
