/*
 * Shows a plate's topicList as a horizontally paged grid of one row and two columns inside each
 * list item. Each holder builds its inner RecyclerView once: it fixes the height at 25dp, attaches
 * a paging layout manager and snap helper, and creates its own TopicTextAdapter. Binding then only
 * hands the plate's topics to that adapter, so a recycled holder keeps its paging setup.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TopicTextAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.InnerRecyclerView;

import me.drakeet.multitype.ItemViewBinder;

public class TopicOneBinder extends ItemViewBinder<Plates.Plate, TopicOneBinder.TopicViewHolder> {
    @Override
    protected TopicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TopicViewHolder(inflater.inflate(R.layout.tm_qing_news_item_main_one_topic_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TopicViewHolder holder, @NonNull Plates.Plate plate) {
        holder.textAdapter.setDatas(plate.topicList);
    }

     class TopicViewHolder extends RecyclerView.ViewHolder {

        private InnerRecyclerView recyclerView;

        private TopicTextAdapter textAdapter;
        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);

            //动态修改RecycleView高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            // The height comes from 25dp through CommonUtils.dip2px. The LinearLayout.LayoutParams
            // cast before it works only while the inner list's parent in this layout is a
            // LinearLayout.
            layoutParams.height = CommonUtils.dip2px(itemView.getContext(), 25);
            recyclerView.setLayoutParams(layoutParams);

            //布局管理器
            PagerGridLayoutManager gridLayoutManager = new PagerGridLayoutManager(1, 2,
                    PagerGridLayoutManager.HORIZONTAL);
            // With one row and two columns a page holds two topics, so five topics fill three
            // pages and the last page holds one. The snap helper then settles scrolls on whole
            // pages.
            recyclerView.setLayoutManager(gridLayoutManager);
            PagerGridSnapHelper gridSnapHelper = new PagerGridSnapHelper();
            gridSnapHelper.attachToRecyclerView(recyclerView);
            textAdapter = new TopicTextAdapter();
            recyclerView.setAdapter(textAdapter);
        }
    }
}
