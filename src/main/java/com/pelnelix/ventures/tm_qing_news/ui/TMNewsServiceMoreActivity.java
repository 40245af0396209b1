/*
 * Opens either a web page or a four-column grid of services. The intent's plate_id is parsed into
 * a number. If that number is not positive and a url is present, the url and title go to
 * H5Activity and this screen closes without a layout. Otherwise a RecyclerView grid is added to
 * the shared navigate layout and filled by a single getInformationList request. That request is
 * disposed in onDestroy.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.DiscoverAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.web.H5Activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 服务的“更多”：一行四个的服务宫格，服务来自 plate_id（moreAndroidParam）所指的板块。
 * plate_id 不是板块号时打开 url 页面。
 */
public class TMNewsServiceMoreActivity extends AppCompatActivity {

    /**
     * Passed to getInformationList together with the plate number and 1.
     */
    static final int ALL = 100;

    private final Disposables mDisposables = new Disposables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        int plateId = plateId(getIntent().getStringExtra("plate_id"));
        String url = getIntent().getStringExtra("url");
        // For example, a plate_id of "abc" or a missing one gives 0, and with a url present the
        // web page opens. A non-positive id with no url still goes on to the grid request using
        // that id.
        if (plateId <= 0 && !TextUtils.isEmpty(url)) {
            H5Activity.startH5(this, title, url, null, null, 0);
            // Finishing right after starting the web page means Back returns to the screen that
            // launched this one.
            finish();
            return;
        }
        setContentView(R.layout.tm_qing_news_activity_navigate);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        DiscoverAdapter adapter = new DiscoverAdapter();
        recyclerView.setAdapter(adapter);
        ((ViewGroup) findViewById(R.id.content_ll)).addView(recyclerView);
        mDisposables.add(Api.getInstance().service.getInformationList(plateId, 1, ALL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code == 200) {
                        // On a non-200 code the grid stays empty and the server message is shown.
                        adapter.setDatas(result.data);
                    } else {
                        ToastUtils.showToast(this, result.message);
                    }
                }, e -> ToastUtils.showToast(this, NetDataUtil.getMessage(e))));
    }

    private static int plateId(String param) {
        try {
            // trim accepts input such as " 12 ". A null param throws inside the try, and so does
            // non-numeric text. Both cases are caught and give 0.
            return Integer.parseInt(param.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }
}
