/*
 * Builds one TLS socket factory whose trust store holds the X.509 certificates found under
 * assets/ssl, falling back to the platform's default trust when none load. getSSLSocketFactory
 * calls loadCertificates and gives the resulting KeyStore, or null, to a TrustManagerFactory. It
 * then caches the socket factory in a static field, guarded by the class lock through
 * synchronized. needSSL is only a public flag here; nothing in this class reads it.
 */
package com.pelnelix.ventures.inf;

import android.content.Context;
import android.content.res.AssetManager;

import com.pelnelix.ventures.devkit.utils.LogUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 自带证书的 https：needSSL 打开后，网络层与网页拦截改用 getSSLSocketFactory 给出的工厂。
 * 证书放在 assets/ssl/ 下（X.509，.cer/.crt/.pem 均可），只信任这些证书；目录为空时用系统证书。
 */
public class SSLHelper {

    private static final String TAG = "SSLHelper";
    private static final String CERT_DIR = "ssl";

    /**
     * 是否使用自带证书（默认关闭）
     */
    public static boolean needSSL = false;

    /**
     * Cached factory shared by all callers once built.
     */
    private static SSLSocketFactory sSocketFactory;

    /**
     * @return 工厂；创建失败时为 null（调用方此时沿用默认 TLS）
     */
    public static synchronized SSLSocketFactory getSSLSocketFactory(Context context) {
        // Only a successful build is cached; after a failure the field stays null, so the next
        // call tries the whole build again.
        if (sSocketFactory != null) {
            return sSocketFactory;
        }
        try {
            KeyStore keyStore = loadCertificates(context);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // keyStore 为 null 时 TrustManagerFactory 取系统证书
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers, so no client certificate is offered; a null SecureRandom uses the
            // default source.
            sslContext.init(null, tmf.getTrustManagers(), null);
            sSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            LogUtils.e(TAG, "create ssl socket factory failed: " + e);
            sSocketFactory = null;
        }
        return sSocketFactory;
    }

    /**
     * 读 assets/ssl 下的全部证书；一个也没有时返回 null
     */
    private static KeyStore loadCertificates(Context context) throws Exception {
        // A null context skips the assets and gives the system trust store.
        if (context == null) {
            return null;
        }
        AssetManager assets = context.getAssets();
        // Lists the entry names directly inside the ssl folder; each is then opened as a file
        // below it.
        String[] names = assets.list(CERT_DIR);
        if (names == null || names.length == 0) {
            return null;
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty keystore that can take entries.
        keyStore.load(null, null);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        int index = 0;
        for (String name : names) {
            // A file that fails to open or parse is logged and skipped; certificates already added
            // from earlier files stay in the store.
            try (InputStream in = assets.open(CERT_DIR + "/" + name)) {
                for (Certificate certificate : factory.generateCertificates(in)) {
                    // One running index across all files gives every certificate a unique alias.
                    // For example, a first file with two certificates and a second with one give
                    // tm_ca_0, tm_ca_1 and tm_ca_2.
                    keyStore.setCertificateEntry("tm_ca_" + index++, certificate);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "skip certificate " + name + ": " + e);
            }
        }
        // If no file yielded a certificate, null is returned so the caller uses the system trust
        // store rather than an empty store.
        return index == 0 ? null : keyStore;
    }
}
