/*
 * Fetches the sub-plates of one column as soon as the view exists and shows them as a row of text
 * tabs above a ViewPager whose pages come from TMPoliticalAdapter. The reply goes from
 * onViewCreated into showPlates, which either shows the empty view or builds the adapter and the
 * tabs from the same list. selectTab recolors the tabs whenever the page changes. The pending
 * request sits in mDisposables and is cleared in onDestroyView, so a late reply never reaches
 * released views.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMPoliticalAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 政务栏目（不懒加载）：参数 plate_id（栏目），打开即加载栏目的板块，每个板块一个标签页，
 * 页内是该板块的资讯（TMNewsLisMoreFragment，按板块样式显示）。
 */
public class TMPoliticalInfoNoLazyFragment extends Fragment {

    private static final String PLATE_ID = "plate_id";

    private final Disposables mDisposables = new Disposables();
    private LinearLayout mTabs;
    private ViewPager mPager;
    private TextView mEmptyView;

    public TMPoliticalInfoNoLazyFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_political, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabs = view.findViewById(R.id.political_tabs);
        mPager = view.findViewById(R.id.political_pager);
        mEmptyView = view.findViewById(R.id.political_empty);
        // A missing bundle and a missing key both fall back to plate id 0, which is still sent to
        // the server.
        int plateId = getArguments() == null ? 0 : getArguments().getInt(PLATE_ID, 0);
        // A non-200 code and a network failure both end in showPlates(null), so the user sees the
        // empty view rather than an error message.
        mDisposables.add(Api.getInstance().service.getPlateList(plateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showPlates(result.code == 200 ? result.data : null), throwable -> {
                    throwable.printStackTrace();
                    showPlates(null);
                }));
    }

    /**
     * Null and empty lists are treated alike: the empty view is shown and the pager and tabs are
     * left as they are.
     */
    private void showPlates(List<Plates.Plate> plates) {
        boolean empty = plates == null || plates.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        mPager.setAdapter(new TMPoliticalAdapter(getChildFragmentManager(), plates));
        // Drops tabs from any earlier call so the row holds one TextView per plate, in the
        // adapter's page order.
        mTabs.removeAllViews();
        for (int i = 0; i < plates.size(); i++) {
            TextView tab = new TextView(requireContext());
            tab.setText(plates.get(i).plateName);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = CommonUtils.dip2px(requireContext(), 14);
            tab.setPadding(padding, 0, padding, 0);
            // Copies the loop index into a final local so each tab jumps to its own page; the
            // third tab calls setCurrentItem(2).
            final int position = i;
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            mTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Swipes change the page without a click, so this keeps the highlighted tab in step with
        // the pager.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener was added after the adapter, so the page already showing (0 for a fresh
        // adapter) is highlighted here directly.
        selectTab(mPager.getCurrentItem());
    }

    /**
     * 选中的标签用主题色
     */
    private void selectTab(int position) {
        // Every child is cast to TextView, which holds because showPlates adds only TextViews; the
        // selected index gets the theme color and the others #666666.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == position
                    ? ServerConfig.getThemeColor(requireContext()) : Color.parseColor("#666666"));
        }
    }

    @Override
    public void onDestroyView() {
        mDisposables.clear();
        super.onDestroyView();
    }
}
