/*
 * Builds one OkHttpClient for the whole process, with fixed timeouts, connection retry and the
 * signing interceptor, and hands it out through internalEngine for Retrofit services. The custom
 * TLS setup is decided only once, when the singleton is first created.
 */
package com.pelnelix.ventures.devkit.network;

import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.inf.SSLHelper;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

/**
 * 应用共用的 OkHttpClient（连接池、线程池共用）。各模块的 Retrofit 都建在 {@link #internalEngine()} 上。
 */
public class TmOkClient {

    private static volatile TmOkClient sInstance;

    private final OkHttpClient client;

    private TmOkClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                // 发往应用服务端的请求都带签名头
                .addInterceptor(new TmEncryptInterceptor());
        // 打开自带证书时与 SaasApi 一致：用 SSLHelper 的工厂和 TmHostNameVerifier
        if (SSLHelper.needSSL && TmDevkit.isInit()) {
            // TmDevkit.init must run before the first getInstance for this branch to apply,
            // because the client is never rebuilt.
            SSLSocketFactory factory = SSLHelper.getSSLSocketFactory(TmDevkit.getInstance().getApplicationContext());
            if (factory != null) {
                try {
                    builder.sslSocketFactory(factory);
                    builder.hostnameVerifier(new TmHostNameVerifier());
                } catch (RuntimeException e) {
                    // 取不到工厂的 TrustManager 时沿用默认 TLS
                    e.printStackTrace();
                }
            }
        }
        client = builder.build();
    }

    public static TmOkClient getInstance() {
        if (sInstance == null) {
            synchronized (TmOkClient.class) {
                if (sInstance == null) {
                    sInstance = new TmOkClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Every caller gets this same client, so its connection pool and interceptors are shared.
     */
    public OkHttpClient internalEngine() {
        return client;
    }
}
