/*
 * Search screen with two states. Before a search, it shows recent searches as tags from
 * SearchRecorder and a list of hot searches. After a search, it hides them and shows one result
 * page per server category in a ViewPager, with a hand-built row of TextView tabs. The keyword and
 * the category list arrive independently, and whichever comes second triggers showResult. Network
 * and disk work runs on the io scheduler and returns to the main thread. Each subscription is
 * added to disposables, which is cleared in onDestroy.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.HotSearchAdapter;
import com.pelnelix.ventures.tm_qing_news.adapter.SearchViewPagerAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.InputUtils;
import com.pelnelix.ventures.tm_qing_news.common.SearchRecorder;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.SearchItems;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 搜索页：搜索框；未搜索时显示最近搜索（SearchRecorder）与热门搜索；搜索后按服务端给的分类
 * （getSearchItems）分页签显示结果（SearchViewPagerAdapter）
 */
public class TMNewsSearchActivity extends TMActivity {

    private EditText etSearch;
    private View layoutDefault;
    private View layoutResult;
    private View layoutHistory;
    private TagFlowLayout flowHistory;
    private TextView tvEmpty;
    private LinearLayout tabLayout;
    private ViewPager viewPager;
    private HotSearchAdapter hotAdapter;
    private TagAdapter<String> historyAdapter;
    /**
     * Backing list of historyAdapter. showHistory refills it from SearchRecorder's cache, and tag
     * clicks index into it by position.
     */
    private final List<String> history = new ArrayList<>();
    /**
     * Fragments the current pager adapter has instantiated, collected so that showResult can
     * remove them before building the next set.
     */
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Stays null until loadSearchItems succeeds, and showResult iterates over it.
     */
    private List<SearchItems> searchItems;
    /**
     * Stays null until the first search. loadSearchItems treats a non-null value as a search still
     * waiting for categories.
     */
    private String keyword;
    /**
     * Text colour of the selected tab.
     */
    private int themeColor;
    private final Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_search);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        themeColor = ServerConfig.getThemeColor(this);
        ImageView back = findViewById(R.id.back);
        TextView tvSearch = findViewById(R.id.tv_search);
        etSearch = findViewById(R.id.et_search);
        layoutDefault = findViewById(R.id.layout_default);
        layoutResult = findViewById(R.id.layout_result);
        layoutHistory = findViewById(R.id.layout_history);
        flowHistory = findViewById(R.id.flow_history);
        tvEmpty = findViewById(R.id.tv_empty);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        RecyclerView recycler = findViewById(R.id.recycler);
        CommonUtils.setImageColor(back);
        CommonUtils.setTitleColor(tvSearch);
        back.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts the keyboard's search action, or the key-up of Enter from a hardware key.
            // The event can be null for keyboard actions, so it is checked first.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                search();
                return true;
            }
            return false;
        });
        // 清空搜索框回到最近搜索与热门搜索
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Switches back only when the text is empty or whitespace. Typing new text leaves
                // the old results visible until the next search.
                if (s.toString().trim().isEmpty()) {
                    layoutResult.setVisibility(View.GONE);
                    layoutDefault.setVisibility(View.VISIBLE);
                }
            }
        });
        historyAdapter = new TagAdapter<String>(history) {
            @Override
            public View getView(FlowLayout parent, int position, String text) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tm_qing_news_item_search_history, parent, false);
                tv.setText(text);
                return tv;
            }
        };
        flowHistory.setMaxSelectCount(0);
        flowHistory.setAdapter(historyAdapter);
        flowHistory.setOnTagClickListener((view, position, parent) -> {
            // Puts the tag's text in the box with the cursor at the end, then runs the normal
            // search(), so the keyword is recorded again.
            etSearch.setText(history.get(position));
            etSearch.setSelection(etSearch.length());
            search();
            return true;
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colours in step with swipes. Tab clicks work the other way,
                // through setCurrentItem.
                selectTab(position);
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(this));
        hotAdapter = new HotSearchAdapter();
        recycler.setAdapter(hotAdapter);
        loadHistory();
        loadHot();
        loadSearchItems();
    }

    private void loadHistory() {
        // The emitted list is ignored, because showHistory reads the recorder's cache instead.
        // Errors are only printed.
        disposables.add(SearchRecorder.getInstance().loadRecord(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> showHistory(), Throwable::printStackTrace));
    }

    private void showHistory() {
        history.clear();
        history.addAll(SearchRecorder.getInstance().getCache());
        historyAdapter.notifyDataChanged();
        // The history block is hidden when there is nothing to show, for example right after
        // tv_clear.
        layoutHistory.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void loadHot() {
        disposables.add(Api.getInstance().service.getHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Null data counts as an empty list, so the empty text appears. A request
                    // failure shows it as well.
                    List<Information> list = res.data != null ? res.data : new ArrayList<>();
                    hotAdapter.addList(list);
                    tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    e.printStackTrace();
                    tvEmpty.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * 结果的分类；搜索时还没取到则取到后再显示结果
     */
    private void loadSearchItems() {
        disposables.add(Api.getInstance().service.getSearchItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // A non-200 code or null data shows the server message, or a generic one if
                    // the message is blank. searchItems then stays null, so the next search calls
                    // loadSearchItems again.
                    if (res.code != 200 || res.data == null) {
                        ToastUtils.showToast(this, TextUtils.isEmpty(res.message) ? getString(R.string.rv_helper_error) : res.message);
                        return;
                    }
                    searchItems = res.data;
                    // A keyword that is already set means a search ran before the categories
                    // arrived, so its results are shown now.
                    if (keyword != null) {
                        showResult();
                    }
                }, e -> ToastUtils.showToast(this, NetDataUtil.getMessage(e))));
    }

    private void search() {
        // Trimmed, so input made only of spaces counts as empty and stops at the toast.
        String text = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(this, getString(R.string.tm_qing_news_search_input));
            return;
        }
        InputUtils.closeInput(this);
        // The keyword is recorded and saved before the results appear. showHistory refreshes the
        // tags even though the default layout is about to be hidden.
        SearchRecorder.getInstance().add2Cache(text);
        SearchRecorder.getInstance().save(this);
        showHistory();
        keyword = text;
        // If the categories are not loaded yet, they are requested again, and the callback in
        // loadSearchItems shows the results for this keyword.
        if (searchItems != null) {
            showResult();
        } else {
            loadSearchItems();
        }
    }

    /**
     * 每次搜索换一套结果页：先去掉上次的全部页面（含已 detach 的），免得 FragmentPagerAdapter
     * 按位置找回旧关键词的页面
     */
    private void showResult() {
        layoutDefault.setVisibility(View.GONE);
        layoutResult.setVisibility(View.VISIBLE);
        // Dropping the old adapter first makes the pager release its current pages before they are
        // removed below.
        viewPager.setAdapter(null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : pages) {
            transaction.remove(fragment);
        }
        // Committing now runs the removals synchronously, so they are finished before the new
        // adapter starts looking up fragments.
        transaction.commitNowAllowingStateLoss();
        pages.clear();
        tabLayout.removeAllViews();
        // One tab per category, in the same order, so a tab's index equals its page index.
        for (int i = 0; i < searchItems.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(searchItems.get(i).name);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            int padding = CommonUtils.dip2px(this, 14);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps every page alive. For example, 4 categories give a limit of 3, and one category
        // still gives the minimum of 1.
        viewPager.setOffscreenPageLimit(Math.max(1, searchItems.size() - 1));
        viewPager.setAdapter(new SearchViewPagerAdapter(this, getSupportFragmentManager(), searchItems, keyword) {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Object page = super.instantiateItem(container, position);
                // instantiateItem runs again whenever a page is re-attached and returns the same
                // fragment, so the contains check stops duplicates in pages.
                if (!pages.contains(page)) {
                    pages.add((Fragment) page);
                }
                return page;
            }
        });
        viewPager.setCurrentItem(0);
        // setCurrentItem(0) on a pager that is already at 0 does not call onPageSelected, so the
        // first tab is coloured directly.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(i == position ? themeColor : Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_search) {
            search();
        } else if (id == R.id.tv_clear) {
            // Clears the stored history, then showHistory empties the tags and hides their block.
            SearchRecorder.getInstance().clear(this);
            showHistory();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so that no pending callback touches the views after destruction.
        disposables.clear();
        super.onDestroy();
    }
}
