/*
 * Decides whether a fragment will handle a Back press. Each fragment held by the given manager is
 * checked in list order, and the check stops at the first one that handles it. The result is false
 * when the manager holds no fragments or none of them handles Back, so the caller can run its
 * default Back.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentBackHelper {
    /**
     * This overload checks the fragment's child fragments, not the fragment itself.
     */
    public static boolean handleBackPress(Fragment f) {
        return back(f.getChildFragmentManager());
    }

    public static boolean handleBackPress(AppCompatActivity activity) {
        return back(activity.getSupportFragmentManager());
    }

    private static boolean back(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null || fragments.isEmpty())
            return false;
        for (Fragment child : fragments) {
            if (isFragmentBackHandled(child))
                return true;
        }
        return false;
    }

    private static boolean  isFragmentBackHandled(Fragment fragment) {
        // The conditions short-circuit, so onKeyBack is called only on visible, user-visible
        // OnFragmentBack fragments.
        return fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof OnFragmentBack
                && ((OnFragmentBack) fragment).onKeyBack();
    }
}
