/*
 * Lays out a plate's topic list as a horizontally paged grid, three rows by two columns, with a
 * dot-style page indicator. The holder builds the pager layout manager, snap helper, navigator and
 * TopicTextAdapter once. onBindViewHolder swaps in the topics and sizes the indicator. The plate's
 * discoverPageIndex is shared state: the page listener writes it when the user pages, and binding
 * reads it back so the indicator shows that page.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TopicTextAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.navigator.RectangleNavigator;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.InnerRecyclerView;

import me.drakeet.multitype.ItemViewBinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TopicBinder extends ItemViewBinder<Plates.Plate, TopicBinder.TopicViewHolder> {


    @NonNull
    @Override
    protected TopicViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TopicViewHolder(layoutInflater.inflate(R.layout.tm_qing_news_item_main_topic_layout,viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TopicViewHolder holder, @NonNull Plates.Plate item) {
        holder.item=item;
        holder.textAdapter.setDatas(item.topicList);

        int topicCount=item.topicList!=null?item.topicList.size():0;
        // Ceiling division by six cells per page: 0 topics gives 0 pages, 6 gives 1, 7 gives 2 and
        // 13 gives 3.
        int count=(topicCount+5)/6;
        // The indicator appears only with two or more pages; a single page or an empty list hides
        // it.
        if(count>1){
            holder.navigator.setCircleCount(count);
            // Restores the indicator to the page stored on the plate; the grid itself is not
            // scrolled here.
            holder.navigator.onPageSelected(item.discoverPageIndex);
            holder.magicIndicator.setVisibility(View.VISIBLE);
        }else{
            holder.magicIndicator.setVisibility(View.GONE);
        }

    }

    class TopicViewHolder extends RecyclerView.ViewHolder{
        private InnerRecyclerView recyclerView;
        private TopicTextAdapter textAdapter;
        private MagicIndicator magicIndicator;
        private RectangleNavigator navigator;
        private Plates.Plate item;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView=itemView.findViewById(R.id.recyclerView);
            magicIndicator=itemView.findViewById(R.id.magic_indicator);

            navigator=new RectangleNavigator(itemView.getContext());
            navigator.setDotGravity(2);
            // The selected-dot color is fixed in code and does not follow the theme color.
            navigator.setSelectColor(Color.parseColor("#EA807C"));
            navigator.setSpacing(CommonUtils.dip2px(itemView.getContext(),20));
            magicIndicator.setNavigator(navigator);


            // Three rows by two columns gives the six cells per page that onBindViewHolder divides
            // by.
            final PagerGridLayoutManager  layoutManager = new PagerGridLayoutManager(3, 2, PagerGridLayoutManager.HORIZONTAL);

            recyclerView.setLayoutManager(layoutManager);

            PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
            // The snap helper makes flings settle on whole pages, so onPageSelect receives page
            // indices rather than partial scroll offsets.
            pageSnapHelper.attachToRecyclerView(recyclerView);

            layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
                @Override
                public void onPageSizeChanged(int pageSize) {

                }

                @Override
                public void onPageSelect(int pageIndex) {
                    // Writes to the plate bound most recently, so the page survives recycling and
                    // is restored on the next bind; the indicator is also moved directly.
                    item.discoverPageIndex=pageIndex;
                    magicIndicator.onPageSelected(pageIndex);
                }
            });

            textAdapter=new TopicTextAdapter();
            recyclerView.setAdapter(textAdapter);
        }
    }



}
