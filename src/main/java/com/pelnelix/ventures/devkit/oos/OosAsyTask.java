/*
 * Runs one upload of a local file to the configured ecloud bucket through an S3-compatible client
 * and reports the result to a listener. run first checks that the local file exists, then builds a
 * put request keyed by fileName. It attaches a progress listener that turns completed, failed and
 * cancelled events into listener calls, and then performs the blocking put. The client and config
 * come from the uploader that queues the task, so every task built by one uploader shares one
 * client.
 */
package com.pelnelix.ventures.devkit.oos;

import android.text.TextUtils;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.pelnelix.ventures.devkit.oss.OssConfig;

import java.io.File;

public class OosAsyTask implements Runnable {
    /**
     * Receives exactly one outcome per event the SDK raises, called on the pool thread or the
     * SDK's progress thread, not the main thread.
     */
    private OnAsyncUpLoadListener onAsyncUpLoadListener;
    private String fileName;
    private String docPath;

    private OssConfig ossConfig;
    private AmazonS3 oosClient;


    public OosAsyTask(String fileName, String docPath, AmazonS3 oosClient, OssConfig ossConfig,
                      OnAsyncUpLoadListener onAsyncUpLoadListener) {
        this.fileName = fileName;
        this.docPath = docPath;
        this.oosClient = oosClient;
        this.ossConfig = ossConfig;
        this.onAsyncUpLoadListener = onAsyncUpLoadListener;
    }

    @Override
    public void run() {

        // This check runs before the empty-name test, so an empty docPath, which names no existing
        // file, is reported here as a failure.
        if (!new File(docPath).exists()) {
            onAsyncUpLoadListener.onFailure(new Exception("文件不存在"));
            return;
        }
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(docPath)) {
            File file = new File(docPath);

            // The bucket always comes from the config; fileName becomes the object key, so
            // uploading twice with one name overwrites the stored object.
            final PutObjectRequest request = new PutObjectRequest(ossConfig.ecloudBucket, fileName, file);

            final ObjectMetadata metadata = new ObjectMetadata();
            // The metadata is attached empty; no content type or length is set here.
            request.setMetadata(metadata);
            request.setGeneralProgressListener((ProgressEvent progressEvent) -> {

                // Completed reports success, failed and cancelled report failure. Any other event
                // code is ignored.
                if (progressEvent.getEventCode() == ProgressEvent.COMPLETED_EVENT_CODE) {
                    //上传成功
                    onAsyncUpLoadListener.onSuccess(request, oosClient);
                } else if (progressEvent.getEventCode() == ProgressEvent.FAILED_EVENT_CODE) {
                    onAsyncUpLoadListener.onFailure(new Exception("上传失败"));
                } else if (progressEvent.getEventCode() == ProgressEvent.CANCELED_EVENT_CODE) {
                    onAsyncUpLoadListener.onFailure(new Exception("上传失败"));
                }
            });

            // The object is stored world-readable. The call blocks this pool thread until the
            // upload ends. A failed upload throws after its event above reported it; without a
            // client (its construction failed) the failure is reported here.
            try {
                oosClient.putObject(request.withCannedAcl(CannedAccessControlList.PublicRead));
            } catch (Exception e) {
                if (oosClient == null) {
                    onAsyncUpLoadListener.onFailure(e);
                }
            }
        }
    }
}
