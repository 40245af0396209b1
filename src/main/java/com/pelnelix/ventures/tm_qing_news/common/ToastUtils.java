/*
 * Shows a short Toast through the application context, posting it to the main looper when called
 * from another thread; a null context or an empty message is ignored.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示：任意线程可调用，始终在主线程显示
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Using the application context keeps the toast from holding on to an activity; the given
        // context is used when no application context is available.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast shows at once; from any other thread, the shared main
        // Handler posts it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
