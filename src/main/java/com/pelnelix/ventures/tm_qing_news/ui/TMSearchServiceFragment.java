/*
 * Searches the "serve" type and opens a tapped result through
 * TMNewsNavigateActivity.navigate2Service, passing informationId as the service id.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 搜索结果页（服务）：informationId 为服务 id，点击打开服务
 */
public class TMSearchServiceFragment extends TMSearchFragment {

    @Override
    protected String getType() {
        return "serve";
    }

    @Override
    protected void open(Information information) {
        TMNewsNavigateActivity.navigate2Service(getContext(), information.informationId, 0, "");
    }
}
