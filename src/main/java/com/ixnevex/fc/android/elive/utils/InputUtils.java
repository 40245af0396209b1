/*
 * Forwards showing and hiding the soft keyboard, unchanged, to the news module's InputUtils.
 */
package com.ixnevex.fc.android.elive.utils;

import android.app.Activity;
import android.widget.EditText;

/**
 * 软键盘的打开与收起（与资讯模块的 InputUtils 相同）
 */
public class InputUtils {

    public static void showInput(EditText editText) {
        com.pelnelix.ventures.tm_qing_news.common.InputUtils.showInput(editText);
    }

    public static void closeInput(Activity activity) {
        com.pelnelix.ventures.tm_qing_news.common.InputUtils.closeInput(activity);
    }
}
