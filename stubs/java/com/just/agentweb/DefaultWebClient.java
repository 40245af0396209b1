// Stand-in for AgentWeb 4.x (com.just.agentweb), which Maven does not serve: built on android.webkit.WebView.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

/**
 * AgentWeb 的 WebViewClient：http/https 在 WebView 里打开；其他 scheme（tel:、intent:、应用协议等）
 * 交给能处理的应用，方式由 OpenOtherPageWays 决定；没有应用能处理时，interceptUnkownUrl 决定是否拦下。
 */
public class DefaultWebClient extends WebViewClient {

    private static final String TAG = "DefaultWebClient";

    /** 打开其他应用的方式 */
    public enum OpenOtherPageWays {
        /** 直接打开 */
        DERECT,
        /** 先询问用户 */
        ASK,
        /** 不打开 */
        DISALLOW
    }

    private final Activity mActivity;
    private final OpenOtherPageWays mOpenOtherPageWays;
    private final boolean mInterceptUnknownUrl;

    DefaultWebClient(Activity activity, OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl) {
        mActivity = activity;
        mOpenOtherPageWays = openOtherPageWays == null ? OpenOtherPageWays.ASK : openOtherPageWays;
        mInterceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(url);
    }

    private boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:")
                || url.startsWith("file://") || url.startsWith("javascript:")) {
            return false;
        }
        Intent intent = toIntent(url);
        if (intent == null || !canHandle(intent)) {
            // 没有应用能打开
            return mInterceptUnknownUrl;
        }
        switch (mOpenOtherPageWays) {
            case DERECT:
                startActivity(intent);
                break;
            case ASK:
                if (mActivity != null && !mActivity.isFinishing()) {
                    new AlertDialog.Builder(mActivity)
                            .setMessage("即将离开当前页面，打开其他应用")
                            .setPositiveButton("打开", (dialog, which) -> startActivity(intent))
                            .setNegativeButton("取消", null)
                            .show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static Intent toIntent(String url) {
        try {
            if (url.startsWith("intent://") || url.startsWith("intent:")) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                return intent;
            }
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            Log.w(TAG, "bad url " + url, e);
            return null;
        }
    }

    private boolean canHandle(Intent intent) {
        if (mActivity == null) {
            return false;
        }
        PackageManager pm = mActivity.getPackageManager();
        return !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    private void startActivity(Intent intent) {
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + intent, e);
        }
    }
}
