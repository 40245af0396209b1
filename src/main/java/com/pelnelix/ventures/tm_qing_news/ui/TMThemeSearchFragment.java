/*
 * Searches the "info_theme" type and opens a tapped result as a web page, passing its
 * informationId as the last argument where the activity and goods results pass 0.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 搜索结果页（专题）：点击打开专题页面
 */
public class TMThemeSearchFragment extends TMSearchFragment {

    @Override
    protected String getType() {
        return "info_theme";
    }

    @Override
    protected void open(Information information) {
        NavigateUtils.navigate2H5(getContext(), information.informationTitle, information.intro, information.h5url,
                information.thumbnail, information.informationId);
    }
}
