/*
 * Serves one fragment page per category, built by CategoryHelper.newInstance from the context, the
 * category and an optional type string, which stays null with the three-argument constructor. Page
 * ids are plate ids and every page reports POSITION_NONE. So after resetData replaces the
 * categories, the pager looks every page up again and reuses a fragment only for a plate id it has
 * already made.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.List;

/**
 * @ClassName: TMNewsMainAdapter
 * @Description: 分类adapter
 */
public class TMNewsMainAdapter extends FragmentPagerAdapter {
    private List<PCategory.Category> categoryList;
    private Context context;

    private String type;

    public List<PCategory.Category> getCategoryList() {
        return categoryList;
    }

    public TMNewsMainAdapter(Context context, FragmentManager fm, List<PCategory.Category> categoryList) {
        super(fm);
        this.categoryList = categoryList;
        this.context = context;

    }

    public TMNewsMainAdapter(Context context, FragmentManager fm, List<PCategory.Category> categoryList, String type) {
        super(fm);
        this.categoryList = categoryList;
        this.context = context;
        this.type = type;
    }

    /**
     * Copies the new entries into the held list instead of replacing it, and does nothing if
     * either list is null.
     */
    public void resetData(List<PCategory.Category> categoryList) {
        if (this.categoryList != null && categoryList != null) {
            this.categoryList.clear();
            this.categoryList.addAll(categoryList);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        PCategory.Category category = categoryList.get(position);
        return CategoryHelper.newInstance(context, category, type);
    }

    public int getCount() {
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public long getItemId(int position) {
        // With a null list getCount is 0, so the pager asks for no ids in that case.
        return (categoryList != null) ? categoryList.get(position).plateId : position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
