/*
 * Builds one search-results page per entry of a category list for a ViewPager, each page a
 * fragment created by class name and given the same search keyword. getItem picks the fragment
 * class from the entry's type string, and getCount follows the list size. getItemId and
 * getItemPosition together make every page rebuild after notifyDataSetChanged, which bumps a
 * version counter that getItemId reads.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.pojo.SearchItems;

import java.util.List;

/**
 * 搜索分类
 */
public class SearchViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fully qualified fragment class names, resolved only at runtime by Fragment.instantiate, so a
     * name that no longer matches a class fails when its page is first built, not at compile time.
     */
    private static final String SEARCH_INFO = "com.pelnelix.ventures.tm_qing_news.ui.TMSearchFragment";
    // 主题
    private static final String SEARCH_INFO_THEME = "com.pelnelix.ventures.tm_qing_news.ui.TMThemeSearchFragment";
    //直播
    private static final String SEARCH_LIVE = "com.higgses.news.mobile.live_xm.video.ui.LiveSearchFragment";
    //活动
    private static final String SEARCH_ACTIVE = "com.pelnelix.ventures.tm_qing_news.ui.TMSearchActiveFragment";
    //商品
    private static final String SEARCH_GOODS = "com.pelnelix.ventures.tm_qing_news.ui.TMSearchGoodsFragment";
    //视频
    private static final String SEARCH_VIDEO = "com.higgses.news.mobile.live_xm.video.ui.VideoSearchFragment";
    // 服务
    private static final String SEARCH_SERVICE = "com.pelnelix.ventures.tm_qing_news.ui.TMSearchServiceFragment";
    // 专辑
    private static final String SEARCH_VIDEO_THEME = "com.higgses.news.mobile.live_xm.video.ui.AlbumSearchFragment";
    //矩阵
    private static final String SEARCH_MATRIX = "com.ixnevex.matrixnum.ui.MatrixSearchFragment";

    private List<SearchItems> categoryList;
    private Context context;
    /**
     * Keyword passed to every page under the "keywords" argument; nothing here changes it after
     * construction, so a new search needs a new adapter.
     */
    private String searchKey;
    /**
     * Count of notifyDataSetChanged calls, kept in the high 32 bits of each item id; for example,
     * after two calls page 1 gets id (2 << 32) | 1 = 8589934593.
     */
    private int dataVersion;

    public SearchViewPagerAdapter(Context context, FragmentManager fm, List<SearchItems> categoryList, String keyWords) {
        super(fm);
        this.categoryList = categoryList;
        this.context = context;
        this.searchKey = keyWords;
    }

    @Override
    public Fragment getItem(int position) {
        SearchItems searchItems = categoryList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("keywords", searchKey);
        // Types are compared with the constant on the left, so a null type does not throw. A null
        // type, like any unlisted type such as "news", ends in the default info search page.
        if ("info_theme".equals(searchItems.type)) {
            return Fragment.instantiate(context, SEARCH_INFO_THEME, bundle);
        } else if ("video".equals(searchItems.type)) {
            return Fragment.instantiate(context, SEARCH_VIDEO, bundle);
        } else if ("video_theme".equals(searchItems.type)) {
            return Fragment.instantiate(context, SEARCH_VIDEO_THEME, bundle);
        } else if ("matrix".equals(searchItems.type)) {
            return Fragment.instantiate(context, SEARCH_MATRIX, bundle);
        } else if ("live".equals(searchItems.type)) {
            return Fragment.instantiate(context, SEARCH_LIVE, bundle);
        } else if ("activity".equals(searchItems.type)) {
            return Fragment.instantiate(context, SEARCH_ACTIVE, bundle);
        } else if ("commodity".equals(searchItems.type)) {
            return Fragment.instantiate(context, SEARCH_GOODS, bundle);
        } else if ("serve".equals(searchItems.type)) {
            return Fragment.instantiate(context, SEARCH_SERVICE, bundle);
        } else {
            return Fragment.instantiate(context, SEARCH_INFO, bundle);
        }
    }

    @Override
    public int getCount() {
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags its fragments with this id, so a fragment already held for a
        // position can be reattached without getItem being called again. The id also carries the
        // number of notifyDataSetChanged calls, so after one every page is built anew.
        return ((long) dataVersion << 32) | position;
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter must change before super runs, because the pager asks for item ids during
        // that call and must see the new ones.
        dataVersion++;
        super.notifyDataSetChanged();
    }

    /**
     * 返回POSITION_NONE，使notifyDataSetChanged时重新创建页面
     */

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
