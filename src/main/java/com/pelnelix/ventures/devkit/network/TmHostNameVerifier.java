/*
 * Delegates each hostname check to the platform's default HttpsURLConnection verifier and adds no
 * rule of its own.
 */
package com.pelnelix.ventures.devkit.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 配合自带证书使用的主机名校验：按系统的规则核对证书与主机名
 */
public class TmHostNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
