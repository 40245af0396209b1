/*
 * Creates the page fragment for a channel. Only the channel's plateId reaches the fragment, stored
 * in its arguments under TMNewsPageFragment.PLATE_ID.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsPageFragment;

/**
 * 频道 -> 频道页
 */
public class CategoryHelper {

    public static Fragment newInstance(Context context, PCategory.Category category, String type) {
        TMNewsPageFragment fragment = new TMNewsPageFragment();
        Bundle args = new Bundle();
        args.putInt(TMNewsPageFragment.PLATE_ID, category.plateId);
        fragment.setArguments(args);
        return fragment;
    }
}
