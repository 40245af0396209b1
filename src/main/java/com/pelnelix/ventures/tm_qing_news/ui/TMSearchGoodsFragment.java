/*
 * Searches the "commodity" type and opens a tapped result as a web page from its title, intro,
 * h5url and thumbnail, with 0 as the last argument.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 搜索结果页（商品）：点击打开商品页面
 */
public class TMSearchGoodsFragment extends TMSearchFragment {

    @Override
    protected String getType() {
        return "commodity";
    }

    @Override
    protected void open(Information information) {
        NavigateUtils.navigate2H5(getContext(), information.informationTitle, information.intro, information.h5url, information.thumbnail, 0);
    }
}
