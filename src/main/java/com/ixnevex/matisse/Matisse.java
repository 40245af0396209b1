/*
 * Starting point for a media-selection request: from captures the host activity or fragment, and
 * choose passes this object and the wanted types to a SelectionCreator.
 */
package com.ixnevex.matisse;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * 媒体选择的入口：Matisse.from(页面).choose(类型)...forResult(请求码)
 */
public final class Matisse {

    /** 结果 Intent 中选中项的 Uri 列表 */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    /** 结果 Intent 中选中项的地址（Uri 字符串）列表 */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    /**
     * Both hosts are held weakly, so the getters may return null once the page is gone.
     */
    private final WeakReference<Activity> mContext;
    private final WeakReference<Fragment> mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mContext = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        // The fragment's activity is read now and is null if the fragment is not attached.
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mContext.get();
    }

    Fragment getFragment() {
        return mFragment.get();
    }
}
