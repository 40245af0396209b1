/*
 * Collects view helpers shared by the news screens: theme-coloured title bars and backgrounds,
 * title-bar text and icon colours, list title spacing, pixel conversion and a login check. Colours
 * come from ServerConfig and the host's saved preferences. A theme colour of 0 is treated as none
 * and leaves the views untouched. toLogin gates user actions: callers go on only with a non-null
 * user.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

public class CommonUtils {

    private static final String DEFAULT_ITEM_TITLE_COLOR = "#424242";

    private static final String DEFAULT_TITLE_TEXT_COLOR = "#333333";

    /**
     * 列表标题颜色（未读）
     */
    public static void setItemTextColor(TextView textView) {
        String color = ServerConfig.itemTitleTextColor;
        // An empty configured colour falls back to #424242.
        textView.setTextColor(Color.parseColor(TextUtils.isEmpty(color) ? DEFAULT_ITEM_TITLE_COLOR : color));
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating in order to round: 10 dp at density 2.625 gives 26.25 + 0.5 =
        // 26.75, so 26 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 状态栏高度（px），取不到时按 24dp 计
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name at runtime; a missing id or a zero height falls
        // back to 24 dp.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int height = context.getResources().getDimensionPixelSize(resourceId);
            if (height > 0) {
                return height;
            }
        }
        return dip2px(context, 24);
    }

    /**
     * 标题栏文字/图标颜色，解析失败时用默认深灰
     */
    private static int getTitleTextColor(Context context) {
        try {
            String color = TMSharedPUtil.getTMTitleTextColor(context);
            if (!TextUtils.isEmpty(color)) {
                // parseColor throws on malformed strings, and the catch turns that into the
                // default #333333.
                return Color.parseColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.parseColor(DEFAULT_TITLE_TEXT_COLOR);
    }

    /**
     * 标题栏：背景与状态栏取主题色
     */
    public static void initTitleBar(Activity activity, View titleView) {
        if (activity == null) {
            return;
        }
        int themeColor = ServerConfig.getThemeColor(activity);
        // 0 means no theme colour, so the title view and the status bar keep their current
        // colours.
        if (themeColor == 0) {
            return;
        }
        if (titleView != null) {
            titleView.setBackgroundColor(themeColor);
        }
        // setStatusBarColor exists only from Lollipop on; older devices colour just the title
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setStatusBarColor(themeColor);
            }
        }
    }

    /**
     * 标题栏图标着色（标题文字颜色）
     */
    public static void setImageColor(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setColorFilter(getTitleTextColor(imageView.getContext()));
    }

    /**
     * 标题栏文字颜色
     */
    public static void setTitleColor(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(getTitleTextColor(textView.getContext()));
    }

    /**
     * 列表标题的行距与字距（来自底部配置）
     */
    public static void setTextSpance(TextView textView) {
        if (textView == null) {
            return;
        }
        // The multiplier is at least 1, e.g. a configured 0.8 becomes 1, so lines never overlap.
        // Letter spacing is applied only from Lollipop, where the API exists.
        float lineSpace = ServerConfig.textViewLineSpance >= 1f ? ServerConfig.textViewLineSpance : 1f;
        textView.setLineSpacing(0f, lineSpace);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setLetterSpacing(ServerConfig.textViewLetterSpace);
        }
    }

    /**
     * 相机图标着色：配置了 camera_color 用它，否则用标题文字颜色
     */
    public static void setCameraColor(ImageView imageView, AppConfig.Config config) {
        if (imageView == null) {
            return;
        }
        // A cameraColor that fails to parse is logged, and the title text colour is used instead.
        if (config != null && !TextUtils.isEmpty(config.cameraColor)) {
            try {
                imageView.setColorFilter(Color.parseColor(config.cameraColor));
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        setImageColor(imageView);
    }

    /**
     * 背景着主题色：形状背景只改填充色（保留圆角等），其他背景整体换成主题色
     */
    public static void setViewBgDrawableColor(View view) {
        if (view == null) {
            return;
        }
        int themeColor = ServerConfig.getThemeColor(view.getContext());
        if (themeColor == 0) {
            return;
        }
        Drawable background = view.getBackground();
        // For a shape background, mutate gives this view its own drawable state, so other views
        // sharing the resource keep their colour; corners and stroke stay as they are.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(themeColor);
        } else {
            view.setBackgroundColor(themeColor);
        }
    }

    /**
     * 已登录时返回当前用户；未登录时打开宿主的登录页（若有）并返回 null
     */
    public static TMUser toLogin(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        // A user whose member id is 0 counts as logged out.
        if (user != null && user.getMember_id() != 0) {
            return user;
        }
        // The login screen is found by an action built from the package name and limited to this
        // package, so it opens only when the host declares that action.
        Intent intent = new Intent(context.getPackageName() + ".usercenter.login");
        intent.setPackage(context.getPackageName());
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Checking resolveActivity first means a host without a login screen just gets null back,
        // with no crash.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returns null even after opening the login page; the action has to be repeated once the
        // user has signed in.
        return null;
    }
}
