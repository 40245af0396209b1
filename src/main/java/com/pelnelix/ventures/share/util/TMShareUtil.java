/*
 * Shows a bottom dialog of share targets for a TMLinkShare and hands the chosen platform to
 * ShareSDK with the caller's PlatformActionListener. shareLink checks for a running Activity and a
 * link, moves to the main thread if needed, then builds and shows a SharePanel. The panel's
 * platform items set isShared, dismiss the dialog and call shareTo, which fills ShareParams and
 * starts the share. The dismiss listener turns every other way of closing the panel into onCancel,
 * unless a platform share was started.
 */
package com.pelnelix.ventures.share.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShortMessage;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.config.TMShareConstant;
import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 链接分享：从底部弹出分享面板（微信、朋友圈、微博、QQ、QQ空间、短信、复制链接、举报），
 * 选了平台后交给 ShareSDK 的该平台分享，结果回给调用方的监听。
 * 不选平台就关掉面板（取消、返回键、点外面）、复制链接、举报时回 onCancel，调用方据此收尾。
 */
public class TMShareUtil {

    private static final String TAG = "TMShareUtil";

    /**
     * Expected to be an Activity; shareLink refuses to show anything for any other Context.
     */
    private final Context mContext;

    private TMShareUtil(Context context) {
        mContext = context;
    }

    /**
     * 每次按当前页面取一个（面板要挂在页面上，不长期持有页面）
     */
    public static TMShareUtil getInstance(Context context) {
        // Creates a new instance on every call, so no Activity is held in a static field.
        return new TMShareUtil(context);
    }

    public void shareLink(TMLinkShare link, PlatformActionListener listener) {
        // No dialog can be shown without a running Activity. The listener still gets onCancel with
        // a null platform so the caller can finish its flow.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing() || link == null) {
            Log.e(TAG, "share panel needs a running Activity and a link");
            if (listener != null) {
                listener.onCancel(null, Platform.ACTION_SHARE);
            }
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 网页的 JS 对象在 JavaBridge 线程上调用分享：面板只能在主线程上建
            ((Activity) mContext).runOnUiThread(() -> shareLink(link, listener));
            return;
        }
        new SharePanel((Activity) mContext, link, listener).show();
    }

    /**
     * 交给 ShareSDK 的平台分享网页链接；短信只发文字（标题 + 链接）
     */
    private static void shareTo(String platformName, TMLinkShare link, PlatformActionListener listener) {
        // A null platform is reported through onError with an IllegalArgumentException, and no
        // share is attempted.
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            if (listener != null) {
                listener.onError(null, Platform.ACTION_SHARE, new IllegalArgumentException("unknown platform " + platformName));
            }
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        String title = link.getTitle();
        // The body text falls back to the title when the description is null or empty.
        String text = TextUtils.isEmpty(link.getDescription()) ? title : link.getDescription();
        // SMS gets plain text only: the title and URL combined by join, with no separate title
        // field or image.
        if (ShortMessage.NAME.equals(platformName)) {
            params.setShareType(Platform.SHARE_TEXT);
            params.setText(join(title, link.getUrl()));
        } else {
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setTitle(title);
            params.setText(text);
            params.setUrl(link.getUrl());
            // The link is set both as the page URL and as the title link. The image comes from
            // getImageUrl and may be null.
            params.setTitleUrl(link.getUrl());
            params.setImageUrl(link.getImageUrl());
        }
        // The caller's listener is attached before share, so the platform's results go straight to
        // it.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

    /**
     * Joins with one space and drops empty parts: ("Hi", "u") gives "Hi u", ("", "u") gives "u",
     * ("Hi", null) gives "Hi", and (null, null) gives "".
     */
    private static String join(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b == null ? "" : b;
        }
        return TextUtils.isEmpty(b) ? a : a + " " + b;
    }

    /**
     * 分享面板
     */
    private static class SharePanel {
        private final Activity activity;
        private final TMLinkShare link;
        private final PlatformActionListener listener;
        /**
         * Built in the constructor and dismissed by every item except report when no URL is set.
         */
        private final Dialog dialog;
        /** 已交给平台分享（之后的结果由平台回调） */
        private boolean isShared;

        /**
         * Builds the whole dialog up front. It inflates the panel and adds six platform items,
         * then copy and report. It also wires the cancel button and installs the dismiss listener
         * that reports cancellation.
         */
        SharePanel(Activity activity, TMLinkShare link, PlatformActionListener listener) {
            this.activity = activity;
            this.link = link;
            this.listener = listener;
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View content = LayoutInflater.from(activity).inflate(R.layout.tm_share_panel, null);
            GridLayout grid = content.findViewById(R.id.tm_share_grid);
            addPlatform(grid, R.string.tm_share_wechat, 0xFF07C160, WeChat.NAME);
            addPlatform(grid, R.string.tm_share_moments, 0xFF4CAF50, WechatMoments.NAME);
            addPlatform(grid, R.string.tm_share_weibo, 0xFFE6162D, Weibo.NAME);
            addPlatform(grid, R.string.tm_share_qq, 0xFF12B7F5, QQ.NAME);
            addPlatform(grid, R.string.tm_share_qzone, 0xFFFFB300, QZone.NAME);
            addPlatform(grid, R.string.tm_share_sms, 0xFFFF7043, ShortMessage.NAME);
            addItem(grid, R.string.tm_share_copy, 0xFF607D8B, v -> copyLink());
            addItem(grid, R.string.tm_share_report, 0xFF9E9E9E, v -> report());
            // Cancel only dismisses; the dismiss listener below sends the onCancel.
            content.findViewById(R.id.tm_share_cancel).setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(content);
            // Touching outside, like the Back key in a default Dialog, closes the panel through
            // the same dismiss listener.
            dialog.setCanceledOnTouchOutside(true);
            // Runs on every dismiss, including the one a platform item triggers. isShared, set in
            // that item, keeps it from sending onCancel for a share that has started.
            dialog.setOnDismissListener(d -> {
                if (!isShared && listener != null) {
                    listener.onCancel(null, Platform.ACTION_SHARE);
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the panel layout's own background show, and
                // the gravity pins the panel to the bottom edge.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.brtv_popupwindow_bottombar);
            }
        }

        void show() {
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                // Full width and content height, so the bottom panel spans the screen; applied
                // once the dialog is shown.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        private void addPlatform(GridLayout grid, int nameRes, int color, String platformName) {
            addItem(grid, nameRes, color, v -> {
                // Set before dismiss, so the dismiss listener sees it and does not report
                // onCancel.
                isShared = true;
                dialog.dismiss();
                shareTo(platformName, link, listener);
            });
        }

        private void addItem(GridLayout grid, int nameRes, int color, View.OnClickListener onClick) {
            // Inflated against the grid so its params match, but not attached; addView attaches it
            // with the params built below.
            View item = LayoutInflater.from(activity).inflate(R.layout.tm_share_item, grid, false);
            String name = activity.getString(nameRes);
            TextView icon = item.findViewById(R.id.tm_share_icon);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            icon.setBackground(circle);
            // The icon is a coloured circle showing the first character of the label, for example
            // the first character of the WeChat label.
            icon.setText(name.substring(0, 1));
            ((TextView) item.findViewById(R.id.tm_share_name)).setText(name);
            item.setOnClickListener(onClick);
            // The row is left to the grid. The column spec has weight 1 and width 0, so items in a
            // row share its width equally.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            lp.setGravity(Gravity.CENTER_HORIZONTAL);
            grid.addView(item, lp);
        }

        private void copyLink() {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // With no URL nothing is copied and no toast is shown, but the panel still closes.
            if (clipboard != null && !TextUtils.isEmpty(link.getUrl())) {
                clipboard.setPrimaryClip(ClipData.newPlainText(link.getTitle(), link.getUrl()));
                Toast.makeText(activity, R.string.tm_share_copied, Toast.LENGTH_SHORT).show();
            }
            // isShared is still false, so this close reports onCancel through the dismiss
            // listener.
            dialog.dismiss();
        }

        /**
         * 举报：打开 TMShareConstant.COMPLAIN（各页面在分享前填好）
         */
        private void report() {
            String url = TMShareConstant.COMPLAIN;
            // Without a report URL only a toast is shown and the panel stays open, so no onCancel
            // is sent yet.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(activity, "暂时无法举报", Toast.LENGTH_SHORT).show();
                return;
            }
            // Dismissed before the viewer starts, so onCancel is sent whether or not an app can
            // open the URL.
            dialog.dismiss();
            try {
                // Any failure to start the view intent, such as no app handling the URL, is only
                // logged.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Log.e(TAG, "no app to open " + url);
            }
        }
    }
}
