package com.pelnelix.ventures.devkit.oos;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.PutObjectRequest;

/**
 * {@link OosUploader#uploadFile} 的结果，在上传线程（非主线程）回调。
 */
public interface OnAsyncUpLoadListener {

    /** 已存入 request 的 bucket 下的 key（即 uploadFile 的 fileName） */
    void onSuccess(PutObjectRequest request, AmazonS3 client);

    void onFailure(Exception e);
}
