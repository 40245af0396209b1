/*
 * Binds an Information entry's advertisement list into an AdViewFlipper that cycles through the
 * ads. The flipper's ratio is refreshed on every bind. Its data is replaced, and flipping started
 * or stopped, only when FlipperNeedUpdata reports a change, so rebinding the same list does not
 * reset the rotation. Clicks on any shown ad go to NavigateUtils.navigate2Ad through a listener
 * set once per holder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.NewsUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.AdViewFlipper;

import me.drakeet.multitype.ItemViewBinder;

public class AdvertisFlipperBinder extends ItemViewBinder<Information, AdvertisFlipperBinder.FlipperViewHolder> {

    @NonNull
    @Override
    protected AdvertisFlipperBinder.FlipperViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_tm_qing_news_flipper, viewGroup,false);
        return new FlipperViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull FlipperViewHolder viewHolder, @NonNull Information information) {
        // An empty or missing list leaves the flipper showing whatever it had before.
        if (information.advertisResps == null || information.advertisResps.isEmpty()) {
            return;
        }
        viewHolder.flipper.updateRatioLayout(NewsUtils.getWidthHeight(information.defineNum));
        if (viewHolder.flipper.FlipperNeedUpdata(information.advertisResps)) {
            viewHolder.flipper.setDatas(information.advertisResps);
            // A single ad has nothing to rotate to, so flipping stops; two or more start it.
            if (information.advertisResps.size() > 1){
                viewHolder.flipper.startFlipping();
            }else{
                viewHolder.flipper.stopFlipping();
            }
        }
    }

    static class FlipperViewHolder extends RecyclerView.ViewHolder {

        private AdViewFlipper flipper;

        FlipperViewHolder(@NonNull View itemView) {
            super(itemView);
            flipper = itemView.findViewById(R.id.flipper);
            flipper.setOnAdItemClickListener(advertisResp -> {
                NavigateUtils.navigate2Ad(itemView.getContext(), advertisResp);
            });
        }

    }
}
