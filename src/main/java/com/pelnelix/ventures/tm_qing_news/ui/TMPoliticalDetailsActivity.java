/*
 * Shows one political-library entry: a header with picture, name, keywords and intro, and a list
 * of related items. The content comes from a single getPoliticalDetails request keyed by the id
 * that start put in the intent. The details layout is inflated into the shared navigate layout. On
 * success, show fills the header and data.list goes to the adapter, and clicking a row hands the
 * item to NavigateUtils.navigate. The request is disposed in onDestroy.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.PoliticalDetailsAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.HostDrawable;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.PoliticalDetails;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 政库条目详情：上方是条目的图片、名称、关键词与简介，下面是相关资讯（标题、日期），点一条打开它
 */
public class TMPoliticalDetailsActivity extends AppCompatActivity {

    /**
     * Intent key for the entry id. A missing id reads as 0.
     */
    private static final String USED_ID = "used_id";

    private final Disposables mDisposables = new Disposables();

    public static void start(Context context, int usedId) {
        Intent intent = new Intent(context, TMPoliticalDetailsActivity.class);
        intent.putExtra(USED_ID, usedId);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. An
        // Activity context starts it in the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_navigate);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ViewGroup content = findViewById(R.id.content_ll);
        // With attachToRoot true, inflate returns content_ll itself, so details is the container
        // and later lookups search the whole inflated block.
        View details = LayoutInflater.from(this).inflate(R.layout.tm_qing_news_political_details, content, true);
        RecyclerView recyclerView = details.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PoliticalDetailsAdapter adapter = new PoliticalDetailsAdapter(R.layout.item_tm_qing_news_political_details);
        adapter.setOnItemClickListener((position, item) -> NavigateUtils.navigate(this, item));
        recyclerView.setAdapter(adapter);
        mDisposables.add(Api.getInstance().service.getPoliticalDetails(getIntent().getIntExtra(USED_ID, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A non-200 code or null data only shows the message, and the page stays
                    // empty.
                    if (result.code != 200 || result.data == null) {
                        ToastUtils.showToast(this, result.message);
                        return;
                    }
                    show(details, result.data);
                    adapter.setData(result.data.list);
                }, e -> ToastUtils.showToast(this, NetDataUtil.getMessage(e))));
    }

    private void show(View details, PoliticalDetails data) {
        ((TextView) findViewById(R.id.title)).setText(data.informationTitle);
        ((TextView) details.findViewById(R.id.info_name)).setText(data.informationTitle);
        ((TextView) details.findViewById(R.id.info_keywords)).setText(data.keyWords);
        ((TextView) details.findViewById(R.id.info_description)).setText(data.intro);
        ImageView pic = details.findViewById(R.id.head_pic);
        // thumbnail can hold several comma-separated URLs, and only the first is shown. For
        // example, "a.jpg,b.jpg" gives "a.jpg". An empty value becomes null, so the default image
        // is shown.
        String url = TextUtils.isEmpty(data.thumbnail) ? null : data.thumbnail.split(",")[0];
        // Glide.with(pic) ties the load to the lifecycle of the view's host.
        Glide.with(pic).load(url).placeholder(HostDrawable.getItemDefaultImg()).error(HostDrawable.getItemDefaultImg()).into(pic);
    }

    @Override
    protected void onDestroy() {
        // Disposing the request here stops a late response from touching views that are being
        // destroyed.
        mDisposables.clear();
        super.onDestroy();
    }
}
