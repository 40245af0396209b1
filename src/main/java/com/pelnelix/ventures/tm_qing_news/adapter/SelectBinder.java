/*
 * Binds a plate to a list row that shows the plate's icon, loaded with Glide, and the title of the
 * first entry in its service list; the binder inflates the row and hands each item to the holder's
 * bind method.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

public class SelectBinder extends ItemViewBinder<Plates.Plate, SelectBinder.SelectViewHolder> {


    @NonNull
    @Override
    protected SelectViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching to parent, since RecyclerView adds the row itself.
        return new SelectViewHolder(inflater.inflate(R.layout.item_tm_qing_news_select, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SelectViewHolder holder, @NonNull Plates.Plate item) {
        holder.bind(item);
    }

    class SelectViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageExpress;
        private TextView tvTitle;

        public SelectViewHolder(View itemView) {
            super(itemView);
            imageExpress = itemView.findViewById(R.id.image_express);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        public void bind(Plates.Plate item) {
            // Glide is tied to the row's context, so the load ends with that context's lifecycle;
            // a new load into the same view replaces a pending one from an earlier item.
            Glide.with(itemView.getContext()).load(item.icon).into(imageExpress);
            // serviceLists must not be null. With an empty list the title is cleared, so a
            // recycled row does not keep the text of the item it showed before.
            tvTitle.setText(item.serviceLists.size() > 0 ? item.serviceLists.get(0).informationTitle : null);
        }
    }


}
