/*
 * Uploads files to an OSS bucket using temporary credentials fetched from an STS server, and
 * forwards progress, completion and failure to an OnUploadListener. The constructor takes the
 * endpoint, bucket and STS URL from the given OssConfig, or from TmDevkit when any of them is
 * missing, then builds an OssService tied to an internal Callback. upload stores its listener in a
 * shared field and starts an async put. The callback therefore forwards every event to whichever
 * listener was passed last.
 */
package com.pelnelix.ventures.devkit.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.utils.HttpUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;

public class Uploader {

    private OssService mService;
    private OnUploadListener mOnUploadListener;

    public Uploader(Context context, OssConfig ossConfig) {

        String ENDPOINT;
        String BUCKET_NAME;
        String OSS_STS_SERVER_URL;

        // Each hook reads mOnUploadListener when the event fires, not when the callback is
        // created, and does nothing while the field is null.
        final Callback callback = new Callback() {

            @Override
            public void updateProgress(int progress) {
                if (mOnUploadListener != null) {
                    mOnUploadListener.updateProgress(progress);
                }
            }

            @Override
            public void uploadComplete(String originUrl, String objectKey) {
                if (mOnUploadListener != null) {
                    // With a custom domain the reported URL becomes that domain plus "/" plus the
                    // URL-encoded key; for domain D and key k it is D/encode(k). Otherwise the
                    // origin URL passes through unchanged.
                    if (TmDevkit.isInit() && !TextUtils.isEmpty(TmDevkit.getInstance().getOssCustomDomain())) {
                        objectKey = HttpUtil.urlEncode(objectKey, "utf-8");
                        String path = TmDevkit.getInstance().getOssCustomDomain() + "/" + objectKey;
                        mOnUploadListener.uploadComplete(path);
                    } else {
                        mOnUploadListener.uploadComplete(originUrl);
                    }
                }
            }

            @Override
            public void uploadFail(String msg) {
                if (mOnUploadListener != null) {
                    mOnUploadListener.uploadFail(msg);
                }
            }

        };

        // Endpoint, bucket and stsUrl must all be non-empty; if any one is missing, all three come
        // from TmDevkit instead.
        if (ossConfig != null && !TextUtils.isEmpty(ossConfig.endPoint) &&
                !TextUtils.isEmpty(ossConfig.bucket) && !TextUtils.isEmpty(ossConfig.stsUrl))
        {
            if (!ossConfig.endPoint.contains("http")) {
                ENDPOINT = "http://" + ossConfig.endPoint;
            }else
            {
                ENDPOINT = ossConfig.endPoint;
            }
            BUCKET_NAME = ossConfig.bucket;
            // The domain parameter is added after "?", so stsUrl is expected to carry no query
            // string of its own.
            OSS_STS_SERVER_URL = ossConfig.stsUrl + "?domain=" + TMServerConfig.BASE_URL;
        }else
        {
            ENDPOINT = TmDevkit.getInstance().getOssEndpoint();
            BUCKET_NAME = TmDevkit.getInstance().getOssBucketName();
            OSS_STS_SERVER_URL = TmDevkit.getInstance().getOssStsServerUrl() + "?domain=" + TMServerConfig.BASE_URL;
        }

        mService = initOss(context,ENDPOINT, BUCKET_NAME, OSS_STS_SERVER_URL, callback);
    }

    private OssService initOss(Context context,String endpoint, String bucketName, String stsServer,
                               Callback callback) {
        // The provider requests temporary credentials from the stsServer URL, so uploads depend on
        // that server being reachable.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        // At most 5 requests run at once, and each failure is retried up to 2 times.
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); //失败后最大重试次数
        // The client is given the application context rather than the context that was passed in.
        OSSClient oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
        // Turns on OSS SDK logging for the whole process each time an Uploader is built.
        OSSLog.enableLog();
        return new OssService(oss, bucketName, callback);
    }

    public void upload(String objectKey, String filePath, OnUploadListener onUploadListener) {
        // The listener is set before the put starts, so the first events of this upload already
        // find it.
        mOnUploadListener = onUploadListener;
        mService.asyncPutImage(objectKey, filePath);
    }
}
