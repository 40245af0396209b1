/*
 * Entry screen hosting a single TMNewsMainFragment in main_container.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 启动页：新闻首页
 */
public class TMNewsMainActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tm_qing_news_main);
        // Runs only on first creation; after recreation the restored fragment is reused instead of
        // adding a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new TMNewsMainFragment())
                    .commit();
        }
    }
}
