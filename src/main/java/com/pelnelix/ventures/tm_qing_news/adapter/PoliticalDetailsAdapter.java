/*
 * Binds Information items into the layout passed to the constructor, filling a title text and a
 * date text and reporting each bound item through Track.showItem. That layout must contain views
 * with the ids tv_title and tv_date.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.widget.TextView;

import com.pelnelix.ventures.devkit.utils.LogUtils;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.bravanex.android.rvhelper.adapter.AbstractEasyAdapter;
import me.bravanex.android.rvhelper.adapter.HelperHolder;

public class PoliticalDetailsAdapter extends AbstractEasyAdapter<Information> {
    public PoliticalDetailsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(HelperHolder<Information> holder, int position, Information item) {
        LogUtils.d("TAGTAG","设置数据");
        // Runs on every bind, so a row that scrolls back into view is reported again.
        Track.showItem(item.informationId);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_date = holder.getView(R.id.tv_date);
        tv_title.setText(item.informationTitle);
        tv_date.setText(item.stateTime);

    }
}
