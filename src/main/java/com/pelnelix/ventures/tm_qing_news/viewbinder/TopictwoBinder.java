/*
 * Shows a plate's topicList in the same item layout as TopicOneBinder, but as a horizontally paged
 * grid of two rows and two columns at a fixed 60dp height. The holder's constructor builds the
 * inner list once, with its paging layout manager, snap helper and own TopicTextAdapter. Each bind
 * only passes the plate's topics to that adapter.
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

public class TopictwoBinder extends ItemViewBinder<Plates.Plate, TopictwoBinder.TopicViewHolder> {
    @Override
    protected TopicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TopicViewHolder(inflater.inflate(R.layout.tm_qing_news_item_main_one_topic_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TopicViewHolder holder, @NonNull Plates.Plate plate) {
        holder.textAdapter.setDatas(plate.topicList);
    }

     class TopicViewHolder extends RecyclerView.ViewHolder {

        private InnerRecyclerView recyclerView; //内嵌里的外recycleview

        private TopicTextAdapter textAdapter; //适配器
            public TopicViewHolder(@NonNull View itemView) {

            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);

            //动态修改RecycleView高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            // 60dp is converted to pixels by CommonUtils.dip2px. The cast before it needs the
            // inner list's parent in the layout to be a LinearLayout.
            layoutParams.height = CommonUtils.dip2px(itemView.getContext(), 60);
            recyclerView.setLayoutParams(layoutParams);

            //布局管理器
            PagerGridLayoutManager gridLayoutManager = new PagerGridLayoutManager(2, 2,
                    PagerGridLayoutManager.HORIZONTAL);

            // Two rows by two columns make four topics per page, so six topics give two pages and
            // the second page holds two.
            recyclerView.setLayoutManager(gridLayoutManager);
            PagerGridSnapHelper gridSnapHelper = new PagerGridSnapHelper(); //滚动复位，左滑块自动弹回原点
            gridSnapHelper.attachToRecyclerView(recyclerView);
            textAdapter = new TopicTextAdapter();
            recyclerView.setAdapter(textAdapter);
        }
    }
}
