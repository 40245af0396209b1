/*
 * Hot ranking screen. onCreate builds the title bar and list, then load fetches the ranking once
 * on an io thread and fills hotList on the main thread. The adapter reads that same list, so load
 * only clears, refills and notifies. Pending requests live in disposables and are cleared in
 * onDestroy.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.NewsPPHotAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.network.Api;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 热榜：按名次列出热门内容（封面、来源、时间），点击打开
 */
public class NewsppHotActivity extends TMActivity {

    private NewsPPHotAdapter adapter;
    /**
     * Passed to the adapter by reference; mutate it in place, never reassign it.
     */
    private final List<Information> hotList = new ArrayList<>();
    private TextView tvEmpty;
    private final Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_pp_hot);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView recycler = findViewById(R.id.recycler);
        CommonUtils.setImageColor(back);
        CommonUtils.setTitleColor(title);
        // The activity itself handles clicks; onClick below finishes on back.
        back.setOnClickListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsPPHotAdapter(this, hotList);
        // Each tapped item is opened through NavigateUtils with its Information.
        adapter.setOnItemClickListener(info -> NavigateUtils.navigate(this, info));
        recycler.setAdapter(adapter);
        load();
    }

    private void load() {
        disposables.add(Api.getInstance().service.getHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Cleared first so a repeated load replaces the items rather than appending
                    // them.
                    hotList.clear();
                    // Null data leaves the list empty, which then shows the empty text.
                    if (res.data != null) {
                        hotList.addAll(res.data);
                    }
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(hotList.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    e.printStackTrace();
                    // On failure the list keeps whatever it had and the empty text appears.
                    tvEmpty.setVisibility(View.VISIBLE);
                }));
    }

    @Override
    public void onClick(View v) {
        // Runs the base class's click handling before checking for the back button.
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels an unfinished request so its callback cannot touch the views of a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }
}
