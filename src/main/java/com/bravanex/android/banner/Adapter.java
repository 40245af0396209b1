/*
 * Abstract PagerAdapter for Banner that keeps its own copy of the items and builds each page with
 * getItemView. Banner sets the cyclic flag. While looping, getCount multiplies the item count by
 * LOOPS, and toRealPosition maps each page back to an item. getItemPosition makes every
 * notifyDataSetChanged rebuild all pages.
 */
package com.bravanex.android.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner 的页面适配器：持有条目，每页由 getItemView 生成。
 * 所在 Banner 开启循环时，页数为条目数的 LOOPS 倍，第 p 页显示条目 p % 条目数。
 */
public abstract class Adapter<T> extends PagerAdapter {

    /**
     * Repeat count while looping: 3 items give 3000 pages.
     */
    static final int LOOPS = 1000;

    private final List<T> items = new ArrayList<>();
    private boolean cyclic;

    public List<T> getItems() {
        return items;
    }

    /**
     * 换成新的条目（null 视为空），之后需调用 notifyDataSetChanged
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * @param position 条目在 getItems() 中的位置
     */
    public abstract View getItemView(ViewGroup container, T item, int position);

    void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** 循环页数：只有一个条目时不循环 */
    boolean isLooping() {
        // A single item never loops, so it stays as one page that cannot be swiped.
        return cyclic && items.size() > 1;
    }

    /** 页码换成条目位置 */
    int toRealPosition(int position) {
        // For example, page 1004 with 3 items maps to item 2. With no items the page is returned
        // unchanged, which avoids a division by zero.
        return items.isEmpty() ? position : position % items.size();
    }

    @Override
    public int getCount() {
        return isLooping() ? items.size() * LOOPS : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int real = toRealPosition(position);
        // getItemView receives the item's index, not the page number.
        View view = getItemView(container, items.get(real), real);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * 数据变化后所有页面重新生成
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page after
        // notifyDataSetChanged, so new data always shows.
        return POSITION_NONE;
    }
}
