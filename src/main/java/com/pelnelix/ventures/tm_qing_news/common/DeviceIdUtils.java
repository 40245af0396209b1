/*
 * Computes a 32-character hex identifier from build constants once and caches it in a static
 * field.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.os.Build;

import java.util.UUID;

/**
 * 设备标识：不需要权限和 Context，由设备的固定构建信息算出，同一台设备上每次结果相同
 */
public class DeviceIdUtils {

    private static String deviceId;

    /**
     * synchronized, so concurrent first calls compute and store the value only once.
     */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            // A digit string: a fixed prefix, then the length modulo 10 of each of seven build
            // fields; e.g. a six-character brand adds the digit 6.
            String hardware = "35"
                    + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10
                    + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10;
            String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
            // The two int hash codes become the UUID's high and low halves; removing the dashes
            // leaves 32 hex characters.
            deviceId = new UUID(hardware.hashCode(), fingerprint.hashCode()).toString().replace("-", "");
        }
        return deviceId;
    }
}
