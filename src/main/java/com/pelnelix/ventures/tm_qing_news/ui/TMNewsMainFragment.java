package com.pelnelix.ventures.tm_qing_news.ui;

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
import com.pelnelix.ventures.tm_qing_news.adapter.TMMainTabAdapter;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsMainAdapter;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 新闻首页：顶部栏（TMMainHeadView，按应用配置的样式）、频道标签和每个频道一页的 ViewPager
 */
public class TMNewsMainFragment extends TMFragment {

    private TMMainHeadView mHeadView;
    private LinearLayout mHeadLayout;
    private RecyclerView mTabRecycler;
    private ViewPager mViewPager;
    private TextView mTvError;
    private final List<PCategory.Category> mCategoryList = new ArrayList<>();
    private TMMainTabAdapter mTabAdapter;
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
        mTvError.setOnClickListener(v -> loadCategory());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        mHeadView = new TMMainHeadView(this);
        loadConfig();
        loadCategory();
    }

    /**
     * 顶部栏按服务端配置的样式显示；取不到时用上次保存的配置
     */
    private void loadConfig() {
        mDisposables.add(ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    if (appConfig.config != null) {
                        AppConfiger.getInstance().saveConfig(requireContext(), appConfig.config);
                    }
                    showHead();
                }, e -> {
                    e.printStackTrace();
                    showHead();
                }));
    }

    private void showHead() {
        mHeadLayout.removeAllViews();
        mHeadView.addHeadView(AppConfiger.getInstance().getConfig(requireContext()), mHeadLayout);
    }

    private void loadCategory() {
        mTvError.setVisibility(View.GONE);
        mDisposables.add(Api.getInstance().service.getCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(category -> {
                    if (category.data == null || category.data.isEmpty()) {
                        mTvError.setVisibility(View.VISIBLE);
                        return;
                    }
                    showCategory(category.data);
                }, e -> {
                    e.printStackTrace();
                    mTvError.setVisibility(View.VISIBLE);
                }));
    }

    private void showCategory(List<PCategory.Category> categories) {
        mCategoryList.clear();
        mCategoryList.addAll(categories);
        AppConfig.Config config = AppConfiger.getInstance().getConfig(requireContext());
        mTabAdapter = new TMMainTabAdapter(requireContext(), mCategoryList, config.plateHighlight);
        mTabAdapter.setOnItemClickListener(position -> {
            if (position >= 0) {
                mViewPager.setCurrentItem(position);
            }
        });
        mTabRecycler.setAdapter(mTabAdapter);
        mViewPager.setAdapter(new TMNewsMainAdapter(requireContext(), getChildFragmentManager(), new ArrayList<>(mCategoryList)));
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mCategoryList.size(); i++) {
            mCategoryList.get(i).isSelect = i == position;
        }
        if (mTabAdapter != null) {
            mTabAdapter.notifyDataSetChanged();
            mTabRecycler.scrollToPosition(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHeadView.updatePoint();
    }

    @Override
    public void onDestroyView() {
        mDisposables.clear();
        mHeadView.release();
        super.onDestroyView();
    }
}
