package com.pelnelix.ventures.tm_qing_news.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.pojo.NewsTag;
import com.pelnelix.ventures.tm_qing_news.ui.TagFragment;

import java.util.List;

/**
 * @ClassName: TagPageAdapter
 * @Description: TagPage
 */

public class TagPageAdapter extends FragmentPagerAdapter {

    private List<NewsTag> mTagList;

    public TagPageAdapter(FragmentManager fm, List<NewsTag> tagList) {
        super(fm);
        mTagList = tagList;
    }

    @Override
    public Fragment getItem(int position) {
        // One new fragment per tag id. The item id is the tag id, so fragments are cached per tag.
        return TagFragment.newInstance(mTagList.get(position).id);
    }

    @Override
    public long getItemId(int position) {
        return mTagList.get(position).id;
    }

    @Override
    public int getCount() {
        return mTagList!=null ? mTagList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be looked up again by its tag on notifyDataSetChanged.
        return POSITION_NONE;
    }

}
