package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.function.Consumer;

/** What the detail-page tests share: starting a screen as the app does, the stored user, a page's JS calls. */
public final class Pages {

    private Pages() {
    }

    /** Runs the app's own start method from a running screen and opens the Intent it sent. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Consumer<Activity> start) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The signed-in member, as the user centre stores it. */
    public static void storeUser(Context context, int memberId, String token) {
        context.getSharedPreferences("tm_shared_p", Context.MODE_PRIVATE).edit()
                .putString("tm_user", "{\"member_id\":" + memberId + ",\"member_code\":\"M" + memberId
                        + "\",\"member_nickname\":\"读者" + memberId + "\",\"mobile\":\"" + String.format("138%08d", memberId)
                        + "\",\"token\":\"" + token + "\"}").commit();
    }

    /** Calls a method of the object a screen added to its WebView, as the page's script would. */
    public static Object js(WebView webView, String name, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(name.substring(0, name.indexOf('.')));
        String methodName = name.substring(name.indexOf('.') + 1);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the entry with this label on the share panel (or other dialog) now showing. */
    public static void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = findText(dialog.getWindow().getDecorView(), label);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
