/*
 * Shows a plate's service list as a horizontal row inside one list item, with a divider drawable
 * between entries. The holder sets up the inner RecyclerView once at creation, with a horizontal
 * LinearLayoutManager, the decoration from getRecyclerViewDivider and a FiveLeftAdapter. Each bind
 * only hands plate.serviceLists to that adapter's addList.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.FiveLeftAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

public class FiveleftLogoBinder extends ItemViewBinder<Plates.Plate, FiveleftLogoBinder.FiveLogoViewHolder> {
    @NonNull
    @Override
    protected FiveLogoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FiveLogoViewHolder(inflater.inflate(R.layout.item_tm_qing_news_left_logo, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FiveLogoViewHolder holder, @NonNull Plates.Plate plate) {
        holder.fiveLeftAdapter.addList(plate.serviceLists);
    }

    /**
     * Declared as an inner, non-static class so its constructor can call the binder's
     * getRecyclerViewDivider.
     */
    class FiveLogoViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private FiveLeftAdapter fiveLeftAdapter;
        public FiveLogoViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_left);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(getRecyclerViewDivider(itemView.getContext()));
            fiveLeftAdapter = new FiveLeftAdapter();
            recyclerView.setAdapter(fiveLeftAdapter);
        }
    }

    /**
     * Builds a HORIZONTAL DividerItemDecoration that draws the left_logo_recycler_decoration
     * drawable beside each item along the row; each holder gets its own new decoration.
     */
    public RecyclerView.ItemDecoration getRecyclerViewDivider(Context context) {
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        Drawable drawable = context.getResources().getDrawable(R.drawable.left_logo_recycler_decoration);
        decoration.setDrawable(drawable);
        return decoration;
    }
}
