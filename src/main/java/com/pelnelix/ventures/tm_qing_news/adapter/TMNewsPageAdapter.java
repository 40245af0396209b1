/*
 * Shows a ready-made list of fragments as pager pages, in list order. getItemPosition returns
 * POSITION_NONE, so every page is looked up again on notifyDataSetChanged. Because the item id is
 * the default position, a fragment already attached for a position is reused.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @ClassName: TMNewsPageAdapter
 * @Description: viewpager页面适配
 */

public class TMNewsPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private Context context;

    private String type;


    public TMNewsPageAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragments = fragmentList;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }

    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
