/*
 * Plate news list for one tag, using the tag id as plate id.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;

/**
 * 一个标签（NewsTag.id）下的资讯列表：即以这个 id 为 plate_id 的板块资讯列表。
 */
public class TagFragment extends TMNewsLisMoreFragment {

    /**
     * Stores the id under PLATE_ID, the key inherited from TMNewsLisMoreFragment.
     */
    public static TagFragment newInstance(int id) {
        TagFragment fragment = new TagFragment();
        Bundle args = new Bundle();
        args.putInt(PLATE_ID, id);
        fragment.setArguments(args);
        return fragment;
    }
}
