package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.HotSearchAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.InputUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 搜索页：搜索框加热门搜索列表；输入关键词后在热门内容里查找标题含关键词的条目，点击打开
 */
public class TMNewsSearchActivity extends TMActivity {

    private EditText etSearch;
    private TextView tvLabel;
    private TextView tvEmpty;
    private HotSearchAdapter adapter;
    private final List<Information> hotList = new ArrayList<>();
    private final Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_search);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView back = findViewById(R.id.back);
        TextView tvSearch = findViewById(R.id.tv_search);
        etSearch = findViewById(R.id.et_search);
        tvLabel = findViewById(R.id.tv_label);
        tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView recycler = findViewById(R.id.recycler);
        CommonUtils.setImageColor(back);
        CommonUtils.setTitleColor(tvSearch);
        back.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                search();
                return true;
            }
            return false;
        });
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HotSearchAdapter();
        recycler.setAdapter(adapter);
        loadHot();
    }

    private void loadHot() {
        disposables.add(Api.getInstance().service.getHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    hotList.clear();
                    if (res.data != null) {
                        hotList.addAll(res.data);
                    }
                    String keyword = etSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        showList(getString(R.string.tm_qing_news_search_hot), hotList);
                    } else {
                        search();
                    }
                }, e -> {
                    e.printStackTrace();
                    showList(getString(R.string.tm_qing_news_search_hot), hotList);
                }));
    }

    private void search() {
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(this, getString(R.string.tm_qing_news_search_input));
            return;
        }
        InputUtils.closeInput(this);
        List<Information> result = new ArrayList<>();
        for (Information information : hotList) {
            if (information.informationTitle != null && information.informationTitle.contains(keyword)) {
                result.add(information);
            }
        }
        showList(getString(R.string.tm_qing_news_search_result), result);
    }

    private void showList(String label, List<Information> list) {
        tvLabel.setText(label);
        adapter.addList(list);
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_search) {
            search();
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
