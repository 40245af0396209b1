/*
 * Home screen fragment. onViewCreated wires the views and starts loadConfig, which stores the
 * server's app config, draws the header and then calls loadCategory. loadCategory saves the server
 * channels and shows my channels, in the locally saved order, through showCategory. mCategoryList
 * is shared with the tab adapter, and selectTab keeps its isSelect flags in step with the pager.
 * Channel management returns through onActivityResult, which either switches page or reloads the
 * order.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.TMNewsApp;
import com.pelnelix.ventures.tm_qing_news.adapter.TMMainTabAdapter;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsMainAdapter;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.ChannelUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 新闻首页：顶部栏（TMMainHeadView，按应用配置的样式）、频道标签和每个频道一页的 ViewPager；
 * 频道按本地保存的排序显示（频道管理 TMNewsManage2Activity）
 */
public class TMNewsMainFragment extends TMFragment {

    /**
     * Request code matched in onActivityResult for the channel manager.
     */
    private static final int REQUEST_CHANNEL = 1001;

    private TMMainHeadView mHeadView;
    private LinearLayout mHeadLayout;
    private RecyclerView mTabRecycler;
    private ViewPager mViewPager;
    private TextView mTvError;
    /**
     * Handed to TMMainTabAdapter by reference, so it is cleared and refilled in place, never
     * reassigned.
     */
    private final List<PCategory.Category> mCategoryList = new ArrayList<>();
    private TMMainTabAdapter mTabAdapter;
    private TMNewsMainAdapter mMainAdapter;
    /**
     * Holds every request started here; cleared in onDestroyView.
     */
    private final Disposables mDisposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tm_qing_news_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeadLayout = view.findViewById(R.id.head_layout);
        mTabRecycler = view.findViewById(R.id.tab_recycler);
        mViewPager = view.findViewById(R.id.news_view_pager);
        mTvError = view.findViewById(R.id.tv_error);
        mTabRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping the error text retries only the channel request, not the config.
        mTvError.setOnClickListener(v -> loadCategory());
        view.findViewById(R.id.tv_channel_manage).setOnClickListener(v -> TMNewsManage2Activity.start(this, null, REQUEST_CHANNEL));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes between pages.
                selectTab(position);
            }
        });
        // Built anew with each view and released again in onDestroyView.
        mHeadView = new TMMainHeadView(this);
        loadConfig();
    }

    /**
     * 顶部栏按服务端配置的样式显示；取不到时用上次保存的配置。
     * 频道在配置之后加载，列表读到的主题色已是配置里的
     */
    private void loadConfig() {
        mDisposables.add(ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    // A reply without config keeps the previously saved one, which showHead and
                    // the lists then read.
                    if (appConfig.config != null) {
                        TMNewsApp.saveConfig(requireContext(), appConfig.config);
                    }
                    showHead();
                    loadCategory();
                }, e -> {
                    e.printStackTrace();
                    showHead();
                    loadCategory();
                }));
    }

    private void showHead() {
        // Cleared first so a repeated call does not stack a second header.
        mHeadLayout.removeAllViews();
        mHeadView.addHeadView(AppConfiger.getInstance().getConfig(requireContext()), mHeadLayout);
    }

    /**
     * 服务端的频道记下后，按本地保存的排序取出我的频道来显示
     */
    private void loadCategory() {
        mTvError.setVisibility(View.GONE);
        // The application context is taken now, on the main thread, because map runs on an io
        // thread where requireContext would throw if the fragment had detached.
        Context context = requireContext().getApplicationContext();
        mDisposables.add(Api.getInstance().service.getCategory()
                .map(category -> {
                    // An empty server list skips saving, so the stored channels stay untouched and
                    // the empty result shows the error text.
                    if (category.data == null || category.data.isEmpty()) {
                        return new ArrayList<PCategory.Category>();
                    }
                    // Saved before reading back, so myChannel reads the just-saved channels in the
                    // locally kept order.
                    ChannelUtils.saveAllChannel(context, null, category.data);
                    return myChannel(context);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    if (categories.isEmpty()) {
                        mTvError.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Starts on the first channel.
                    showCategory(categories, 0);
                }, e -> {
                    e.printStackTrace();
                    mTvError.setVisibility(View.VISIBLE);
                }));
    }

    private static List<PCategory.Category> myChannel(Context context) {
        // Passes the config's fixedCount along when reading the saved channels; runs off the main
        // thread in both callers.
        return ChannelUtils.getChannelWarp(context, null, AppConfiger.getInstance().getConfig(context).fixedCount).myChannel;
    }

    private void showCategory(List<PCategory.Category> categories, int position) {
        mCategoryList.clear();
        mCategoryList.addAll(categories);
        // The first showing creates both adapters. onDestroyView nulls mMainAdapter, so a
        // recreated view gets adapters bound to its new widgets.
        if (mMainAdapter == null) {
            AppConfig.Config config = AppConfiger.getInstance().getConfig(requireContext());
            mTabAdapter = new TMMainTabAdapter(requireContext(), mCategoryList, config.plateHighlight);
            mTabAdapter.setOnItemClickListener(index -> {
                // A negative index from the tab adapter is ignored.
                if (index >= 0) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabRecycler.setAdapter(mTabAdapter);
            // Gets its own copy, so later edits to mCategoryList reach it only through resetData.
            mMainAdapter = new TMNewsMainAdapter(requireContext(), getChildFragmentManager(), new ArrayList<>(mCategoryList));
            mViewPager.setAdapter(mMainAdapter);
        } else {
            // Updates the pager adapter in place and keeps the existing tab adapter, which already
            // shares mCategoryList.
            mMainAdapter.resetData(mCategoryList);
        }
        // Switches without the page animation.
        mViewPager.setCurrentItem(position, false);
        // Called directly because ViewPager fires onPageSelected only when the page changes, so
        // reloading onto the same index would leave the tabs unmarked.
        selectTab(position);
    }

    /**
     * 频道管理返回：排序改过则重新读取我的频道；点了某个频道则切到它，否则留在原来的频道
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results for other requests change nothing.
        if (requestCode != REQUEST_CHANNEL || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        int click = data.getIntExtra(TMNewsManage2Activity.CLICK_POSITION, -1);
        // Order unchanged: only switch page, and only when the clicked index is in range.
        if (!data.getBooleanExtra(TMNewsManage2Activity.IS_EDITED, false)) {
            if (click >= 0 && click < mCategoryList.size()) {
                mViewPager.setCurrentItem(click);
            }
            return;
        }
        // Remembered before reloading so the same channel can be found in the new order.
        PCategory.Category current = mViewPager.getCurrentItem() < mCategoryList.size() ? mCategoryList.get(mViewPager.getCurrentItem()) : null;
        Context context = requireContext().getApplicationContext();
        // Stored channels are read on an io thread.
        mDisposables.add(Observable.fromCallable(() -> myChannel(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    // An empty reload keeps the current channels on screen.
                    if (categories.isEmpty()) {
                        return;
                    }
                    // A clicked channel wins; otherwise the old current one is looked up by
                    // plateId. Example: if the current channel moved from index 2 to 5, this gives
                    // 5; if it was removed, indexOf returns -1 and max turns it into 0.
                    int position = click >= 0 ? click : Math.max(0, categories.indexOf(current));
                    // Clamped to the last index: a click of 8 with 6 channels lands on 5.
                    showCategory(categories, Math.min(position, categories.size() - 1));
                }, Throwable::printStackTrace));
    }

    /**
     * Marks exactly one channel as selected in the shared list, then redraws the tabs.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mCategoryList.size(); i++) {
            mCategoryList.get(i).isSelect = i == position;
        }
        // Null until the first showCategory.
        if (mTabAdapter != null) {
            mTabAdapter.notifyDataSetChanged();
            // Scrolls the tab strip so the selected tab is visible.
            mTabRecycler.scrollToPosition(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the header's updatePoint each time the fragment resumes.
        mHeadView.updatePoint();
    }

    @Override
    public void onDestroyView() {
        // Drops pending requests so their callbacks do not touch views being destroyed.
        mDisposables.clear();
        mHeadView.release();
        // Forces showCategory to build fresh adapters for the next view.
        mMainAdapter = null;
        super.onDestroyView();
    }
}
