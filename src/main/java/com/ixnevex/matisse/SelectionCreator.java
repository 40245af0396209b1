/*
 * Collects picker settings through a fluent chain and then launches the picker screen. The
 * constructor resets the shared SelectionSpec singleton, and each setter writes straight into it,
 * so nothing travels in the launch Intent; MatisseActivity reads that same singleton. Calls must
 * therefore run as create, configure, then forResult. Creating a second SelectionCreator wipes the
 * first one's settings.
 */
package com.ixnevex.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;

import com.ixnevex.matisse.engine.ImageEngine;
import com.ixnevex.matisse.internal.entity.SelectionSpec;
import com.ixnevex.matisse.ui.MatisseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 选择设置的链式写法
 */
public final class SelectionCreator {

    private final Matisse mMatisse;
    private final SelectionSpec mSelectionSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mSelectionSpec = SelectionSpec.getCleanInstance();
        mSelectionSpec.mimeTypeSet = mimeTypes;
    }

    public SelectionCreator theme(@StyleRes int themeId) {
        mSelectionSpec.themeId = themeId;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        mSelectionSpec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        mSelectionSpec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Rejects zero or negative counts, so maxSelectable(0) throws; a value of 1 keeps single
        // selection.
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mSelectionSpec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSelectionSpec.imageEngine = imageEngine;
        return this;
    }

    /**
     * 选好后直接打开这个页面（类名），选中项放在 Matisse.EXTRA_RESULT_SELECTION
     */
    public SelectionCreator setTurnToClass(String className) {
        mSelectionSpec.turnToClass = className;
        return this;
    }

    /**
     * 打开 setTurnToClass 页面时一并带上的字符串参数
     */
    public SelectionCreator setKeyValues(Map<String, String> keyValues) {
        // Stores a copy, so later changes to the caller's map are not seen; null becomes an empty
        // map.
        mSelectionSpec.keyValues = keyValues == null ? new HashMap<>() : new HashMap<>(keyValues);
        return this;
    }

    /**
     * 打开选择页；结果经 onActivityResult(requestCode) 返回给发起页
     */
    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        // Without an Activity nothing is launched and no error is raised.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = mMatisse.getFragment();
        // Starting through the Fragment sends the result to the Fragment's onActivityResult
        // instead of the Activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
