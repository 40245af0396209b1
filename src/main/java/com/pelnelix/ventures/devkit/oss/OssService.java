/*
 * Wraps an OSS client and one bucket to upload local files asynchronously. asyncPutImage validates
 * its inputs, builds a put request, and relays progress, success and failure from the SDK's
 * threads to the Callback by posting onto the main Looper. Every Callback call, including
 * validation failures, arrives later on the main thread, never inside asyncPutImage itself.
 */
package com.pelnelix.ventures.devkit.oss;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pelnelix.ventures.devkit.utils.LogUtils;

import java.io.File;

/**
 * 在一个 bucket 上做 OSS 异步上传，结果在主线程交给 {@link Callback}。
 */
public class OssService {

    private static final String TAG = "OssService";

    private final OSS mOss;
    private final String mBucket;
    private final Callback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public OssService(OSS oss, String bucketName, Callback callback) {
        mOss = oss;
        mBucket = bucketName;
        mCallback = callback;
    }

    /**
     * 把本地文件上传为 bucket 下的 objectKey（已有同名对象则覆盖）。进度以百分比报告；成功时给出对象的公开地址。
     */
    public void asyncPutImage(final String objectKey, String localFilePath) {
        if (TextUtils.isEmpty(objectKey)) {
            fail("objectKey 为空");
            return;
        }
        // Only an existing regular file passes; a directory path fails the same way as a missing
        // file.
        if (TextUtils.isEmpty(localFilePath) || !new File(localFilePath).isFile()) {
            fail("文件不存在: " + localFilePath);
            return;
        }
        PutObjectRequest put = new PutObjectRequest(mBucket, objectKey, localFilePath);
        put.setProgressCallback((request, currentSize, totalSize) -> {
            // Multiplying before dividing keeps the integer percentage exact, so 512 of 2048 bytes
            // gives 25; an unknown total of 0 reports 100.
            final int progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 100;
            mMainHandler.post(() -> mCallback.updateProgress(progress));
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The public URL is built from the bucket and key without a signature.
                final String url = mOss.presignPublicObjectURL(mBucket, objectKey);
                LogUtils.d(TAG, "uploaded " + objectKey + " ETag " + result.getETag());
                mMainHandler.post(() -> mCallback.uploadComplete(url, objectKey));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                String msg;
                // A server error takes precedence over a client error, giving for example status
                // 403 followed by its error code and message.
                if (serviceException != null) {
                    msg = serviceException.getStatusCode() + " " + serviceException.getErrorCode() + ": "
                            + serviceException.getMessage();
                } else if (clientException != null) {
                    msg = clientException.getMessage();
                } else {
                    msg = "上传失败";
                }
                fail(msg);
            }
        });
    }

    private void fail(final String msg) {
        // The message is logged on the calling thread and delivered on the main thread.
        LogUtils.e(TAG, msg);
        mMainHandler.post(() -> mCallback.uploadFail(msg));
    }
}
