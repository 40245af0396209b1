package com.pelnelix.ventures.devkit.oss;

/**
 * {@link Uploader#upload} 的结果，在主线程回调。
 */
public interface OnUploadListener {

    /** 已上传的百分比 0..100 */
    void updateProgress(int progress);

    /** 文件地址：TmDevkit 设了自定义域名时是 域名/编码后的 objectKey，否则是 OSS 的公开地址 */
    void uploadComplete(String url);

    void uploadFail(String msg);
}
