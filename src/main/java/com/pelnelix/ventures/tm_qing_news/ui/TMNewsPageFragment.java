package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.db.History;
import com.pelnelix.ventures.tm_qing_news.db.HistoryHelper;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationList;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AdvertisBigBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.AdvertisFlipperBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FilletRectangleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.FilletSquareBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeaderBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LeaderTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.LocationTack3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ThirdItemBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 频道页：下拉刷新、上拉加载更多的资讯列表。可见时才加载（isUIVisible），参数 plate_id
 */
public class TMNewsPageFragment extends TMFragment {

    public static final String PLATE_ID = "plate_id";
    public static final int PAGE_SIZE = 10;

    /**
     * 资讯样式（Information.style）对应的列表样式，没有样式时按图片数选无图、单图、三图
     */
    static final String[] INFORMATION_STYLES = {"location_tack0", "location_tack1", "three_image",
            "third_item", "advertis_big", "advertis_flipper", "fillet_rectangle", "fillet_square",
            "leader", "leader_title"};

    protected boolean isUIVisible;
    private boolean isViewCreated;
    private boolean isLoaded;
    private int mPlateId;
    private int mPage;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter mAdapter;
    private final Items mItems = new Items();
    private Map<Long, History> mHistoryMap = new HashMap<>();
    private final Disposables mDisposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tm_qing_news_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlateId = getArguments() == null ? 0 : getArguments().getInt(PLATE_ID);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(Information.class).to(new LocationTack0Binder(), new LocationTack1Binder(),
                new LocationTack3Binder(), new ThirdItemBinder(), new AdvertisBigBinder(), new AdvertisFlipperBinder(),
                new FilletRectangleBinder(), new FilletSquareBinder(), new LeaderBinder(), new LeaderTitleBinder())
                .withLinker((position, information) -> styleIndex(information));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        watchReadState();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadPage(1));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadPage(mPage + 1));
    }

    /**
     * 按样式选列表项；未知样式按图片数量选
     */
    static int styleIndex(Information information) {
        for (int i = 0; i < INFORMATION_STYLES.length; i++) {
            if (INFORMATION_STYLES[i].equals(information.style)) {
                return i;
            }
        }
        if (information.isAdv == 1) {
            return 4;
        }
        int images = TextUtils.isEmpty(information.thumbnail) ? 0 : information.thumbnail.split(",").length;
        return images >= 3 ? 2 : images;
    }

    /**
     * 已读的标题显示为灰色；点击列表项时记为已读（打开由列表项自己处理）
     */
    private void watchReadState() {
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                Information information = informationOf(view);
                TextView title = view.findViewById(R.id.news_title);
                if (information != null && title != null) {
                    HistoryHelper.bind(information, title);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        GestureDetector tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                Information information = child == null ? null : informationOf(child);
                TextView title = child == null ? null : child.findViewById(R.id.news_title);
                if (information != null && title != null) {
                    HistoryHelper.clickInformation(information, title);
                }
                return false;
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                tapDetector.onTouchEvent(e);
                return false;
            }
        });
    }

    private Information informationOf(View child) {
        int position = mRecyclerView.getChildAdapterPosition(child);
        if (position < 0 || position >= mItems.size() || !(mItems.get(position) instanceof Information)) {
            return null;
        }
        return (Information) mItems.get(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUIVisible = isVisibleToUser;
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && isUIVisible && !isLoaded) {
            isLoaded = true;
            loadPage(1);
        }
    }

    private void loadPage(int page) {
        mDisposables.add(Api.getInstance().service.getInformationList(mPlateId, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showPage(page, result), e -> showError(page, NetDataUtil.getMessage(e))));
    }

    private void showPage(int page, InformationList result) {
        if (result.code != 200 || result.data == null) {
            showError(page, result.message);
            return;
        }
        if (page == 1) {
            mItems.clear();
            mHistoryMap = HistoryHelper.getAllHistory();
        }
        for (Information information : result.data) {
            HistoryHelper.setReadState(mHistoryMap, information);
            mItems.add(information);
        }
        mPage = page;
        mAdapter.notifyDataSetChanged();
        boolean noMore = result.data.size() < PAGE_SIZE || mItems.size() >= result.total;
        if (page == 1) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setNoMoreData(noMore);
        } else if (noMore) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    private void showError(int page, String message) {
        if (page == 1) {
            mRefreshLayout.finishRefresh(false);
        } else {
            mRefreshLayout.finishLoadMore(false);
        }
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), TextUtils.isEmpty(message) ? getString(R.string.rv_helper_error) : message);
        }
    }

    @Override
    public void onDestroyView() {
        mDisposables.clear();
        isViewCreated = false;
        isLoaded = false;
        super.onDestroyView();
    }
}
