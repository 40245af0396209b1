package com.pelnelix.ventures.devkit.oss;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * As on a device, only a literal address is numeric. Robolectric's own shadow resolves names, so the OSS SDK would
 * take "localhost" for an IP endpoint (path style, Host from ClientConfiguration.setIpWithHeader, which Uploader leaves
 * unset) instead of a domain bound to the bucket.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowLiteralAddressOnly {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !address.matches("[0-9.]+|[0-9a-fA-F:.\\[\\]]*:[0-9a-fA-F:.\\[\\]]*")) return null;
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
