/*
 * Hosts a TMNewsLisMoreFragment under a title bar. On first creation it copies the intent's extras
 * into the fragment's arguments.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * 板块的“更多”：标题栏（title）下是该板块的资讯列表。
 * 参数 title、plate_id、plate_style，精选轮播另有 jx_banner_wh、jx_banner_row，原样交给列表。
 */
public class TMNewsListMoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_navigate);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // After recreation the fragment manager restores the fragment itself; adding it again here
        // would stack a second list.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // A missing plate_id or jx_banner_row defaults to 0; missing strings go in as null.
            args.putInt(TMNewsPageFragment.PLATE_ID, getIntent().getIntExtra("plate_id", 0));
            args.putString(TMNewsPageFragment.PLATE_STYLE, getIntent().getStringExtra("plate_style"));
            args.putString(TMNewsPageFragment.JX_BANNER_WH, getIntent().getStringExtra("jx_banner_wh"));
            args.putInt(TMNewsPageFragment.JX_BANNER_ROW, getIntent().getIntExtra("jx_banner_row", 0));
            TMNewsLisMoreFragment fragment = new TMNewsLisMoreFragment();
            fragment.setArguments(args);
            // Set by hand because no ViewPager is here to mark the fragment visible.
            fragment.setUserVisibleHint(true);
            // content_ll is the container below the title bar.
            getSupportFragmentManager().beginTransaction().add(R.id.content_ll, fragment).commit();
        }
    }
}
