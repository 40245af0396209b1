/*
 * Shows a Plate as a titled header above a horizontal strip of MatrixListInfo items drawn by
 * AtteentAdapter. Each holder keeps its own copy of the last list it gave the adapter, and the
 * plain bind compares against that copy to skip redundant work. A bind that carries payloads takes
 * a separate path: it forces the header visible and reloads the list without touching the title.
 * Tapping the header looks up a class by name to open an attention-management screen, and a toast
 * reports when that lookup or call fails.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.AtteentAdapter;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixListInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class AttentionGridBinder extends ItemViewBinder<Plates.Plate,AttentionGridBinder.AttetGridViewHolder> {

    @Override
    protected AttetGridViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view=layoutInflater.inflate(R.layout.item_tm_news_qing_layout_grid,viewGroup,false);
        return new AttetGridViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder gridViewHolder, @NonNull Plates.Plate plate) {
        // Rebinding is skipped when the holder already holds exactly the plate's items. An empty
        // matrixListInfos on a fresh holder passes this check, so such a plate never sets the title.
        if (!gridViewHolder.matrixlists.equals(plate.matrixListInfos)){
            gridViewHolder.text_title.setText(plate.plateName);
            gridViewHolder.matrixlists.clear();
            gridViewHolder.matrixlists.addAll(plate.matrixListInfos);
            gridViewHolder.atteentAdapter.addList(plate.matrixListInfos);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder gridViewHolder, @NonNull Plates.Plate plate, @NonNull List<Object> payloads) {
    if (payloads.isEmpty()){
        onBindViewHolder(gridViewHolder,plate);
    }else{
        // Only this path makes the header visible; the plain bind does not change linear_head's
        // visibility.
        gridViewHolder.linear_head.setVisibility(View.VISIBLE);
        gridViewHolder.matrixlists.clear();
        gridViewHolder.matrixlists.addAll(plate.matrixListInfos);
        gridViewHolder.atteentAdapter.addList(plate.matrixListInfos);
    }
    }

    class AttetGridViewHolder extends RecyclerView.ViewHolder{

        private TextView text_title;
        private View image;
        private RecyclerView grid_recycler;
        private LinearLayout linear_head;
        private AtteentAdapter atteentAdapter;
        /**
         * A holder-owned copy rather than a reference to plate.matrixListInfos, so later changes
         * to the plate's list count as differences in the equals check.
         */
        private List<MatrixListInfo> matrixlists=new ArrayList<>();

        public AttetGridViewHolder(@NonNull View itemView) {
            super(itemView);
            grid_recycler=itemView.findViewById(R.id.grid_recycler);
            text_title=itemView.findViewById(R.id.text_title);
            linear_head=itemView.findViewById(R.id.linear_head);
            image = itemView.findViewById(R.id.image);
            // The accent colour is read once per holder, when the holder is created.
            image.setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));
            LinearLayoutManager manager=new LinearLayoutManager(itemView.getContext());
            // A horizontal LinearLayoutManager lays the items out as a single scrolling row.
            manager.setOrientation(RecyclerView.HORIZONTAL);
            grid_recycler.setLayoutManager(manager);
            atteentAdapter=new AtteentAdapter();
            grid_recycler.setAdapter(atteentAdapter);
            linear_head.setOnClickListener(view -> {
                // The attention manager lives in an optional module, so it is reached by reflection
                try {
                    @SuppressLint("PrivateApi") Class<?> startClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                    Method method = startClass.getMethod("startAttentManager",  Context.class, int.class);
                    // getMethod finds public methods only; any reflective failure, including a
                    // missing class or method, lands in the catch below.
                    method.invoke(method,itemView.getContext(), 0);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast(itemView.getContext(),itemView.getContext().getResources().getString(R.string.tm_qing_news_turn_fail));
                }
            });
        }
    }
}
