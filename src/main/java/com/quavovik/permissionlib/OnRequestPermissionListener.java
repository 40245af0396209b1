package com.quavovik.permissionlib;

import java.util.List;

/**
 * 权限申请的结果
 */
public interface OnRequestPermissionListener {

    /**
     * 申请的权限全部已授予（列表为全部申请的权限）
     */
    void onGranted(List<String> grantedList);

    /**
     * 系统申请后仍有权限被拒绝（列表为被拒绝的权限）
     */
    void onDenied(List<String> deniedList);

    /**
     * 用户在说明框里没有同意，系统申请没有发出（列表为尚未授予的权限）
     */
    void onRequested(List<String> requestedList);
}
