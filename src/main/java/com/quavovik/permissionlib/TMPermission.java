/*
 * Requests runtime permissions for a Fragment in up to two stages and reports the outcome through
 * OnRequestPermissionListener. requestByDialog first checks which permissions are still missing
 * and reports success at once if none are. Otherwise it shows an explanation dialog, and only the
 * positive button passes the whole list to request, which runs the AndPermission request.
 * openPermissionSetting is separate and opens this app's system settings page.
 */
package com.quavovik.permissionlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调；否则先弹说明框，用户同意后再由系统申请（AndPermission）
 */
public class TMPermission {

    /**
     * Request code handed to AndPermission with each request.
     */
    private static final int REQUEST_CODE = 0x7301;

    private static volatile TMPermission instance;

    private TMPermission() {
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance, even when called
     * from several threads.
     */
    public static TMPermission getInstance() {
        if (instance == null) {
            synchronized (TMPermission.class) {
                if (instance == null) {
                    instance = new TMPermission();
                }
            }
        }
        return instance;
    }

    /**
     * @param fragment   发起申请的页面（需已添加到 Activity）
     * @param message    说明框里的文字
     * @param cancelable 说明框能否用返回键或点外部关闭（关闭视同不同意）
     * @param listener   结果回调
     * @param permissions 申请的权限
     */
    public void requestByDialog(Fragment fragment, String message, boolean cancelable,
                                OnRequestPermissionListener listener, String... permissions) {
        List<String> all = new ArrayList<>(Arrays.asList(permissions));
        Context context = fragment.getContext();
        // A fragment that is not attached has no context, and in that case no callback is made at
        // all.
        if (context == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : all) {
            if (!AndPermission.hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                // Every permission is already held, so no dialog is shown and the full list is
                // reported.
                listener.onGranted(all);
            }
            return;
        }
        Activity activity = fragment.getActivity();
        // Without a usable Activity or a message there is nothing to show, so the system request
        // starts directly.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            request(fragment, all, listener);
            return;
        }
        // A one-element array serves as a flag that the lambdas can change. It makes sure exactly
        // one outcome is reported, because clicking a button also dismisses the dialog and would
        // otherwise trigger the dismiss listener as well.
        final boolean[] answered = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("去授权", (d, which) -> {
                    answered[0] = true;
                    request(fragment, all, listener);
                })
                .setNegativeButton("取消", (d, which) -> {
                    answered[0] = true;
                    if (listener != null) {
                        // Reports only the permissions that were still missing.
                        listener.onRequested(missing);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        // Covers the back key and a touch outside the dialog when it is cancelable; both count as
        // declining.
        dialog.setOnDismissListener(d -> {
            if (!answered[0]) {
                answered[0] = true;
                if (listener != null) {
                    listener.onRequested(missing);
                }
            }
        });
        dialog.show();
    }

    private void request(Fragment fragment, List<String> permissions, OnRequestPermissionListener listener) {
        AndPermission.with(fragment)
                .requestCode(REQUEST_CODE)
                .permission(permissions.toArray(new String[0]))
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        if (listener != null) {
                            // Reports a copy of the full requested list, the same as in the
                            // already-granted case.
                            listener.onGranted(new ArrayList<>(permissions));
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        if (listener != null) {
                            listener.onDenied(deniedPermissions);
                        }
                    }
                })
                .start();
    }

    /**
     * 打开本应用的系统设置页，让用户手动开启权限
     */
    public void openPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an Activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, for example no app handling the settings intent, is printed and
            // otherwise ignored.
            e.printStackTrace();
        }
    }
}
