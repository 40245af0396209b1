package com.pelnelix.ventures.tm_qing_news.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TestBackend;

/** What the news screen tests share: a 1080 x 1920 layout pass and the shown channel page's list. */
final class NewsScreens {

    private NewsScreens() {
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The list of the channel page the home shows, once there is one. */
    static RecyclerView firstPageList(TMNewsMainActivity activity) throws Exception {
        RecyclerView[] found = new RecyclerView[1];
        TestBackend.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof TMNewsPageFragment && child.getUserVisibleHint() && child.getView() != null) {
                        found[0] = child.getView().findViewById(R.id.recycler_view);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }
}
