package com.pelnelix.ventures.tm_qing_news.ui;

import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 搜索结果页（专题）：专题即有自己内容列表的栏目，点击打开该栏目的列表
 */
public class TMThemeSearchFragment extends TMSearchFragment {

    @Override
    protected String getType() {
        return "info_theme";
    }

    @Override
    protected void open(Information information) {
        TMNewsNavigateActivity.navigate2News(getContext(), information.plateId, information.informationTitle);
    }
}
