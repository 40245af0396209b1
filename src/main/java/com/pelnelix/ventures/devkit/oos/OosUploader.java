/*
 * Queues file uploads to an S3-compatible ecloud store on a small thread pool. The constructor
 * builds one client from the ecloud fields of OssConfig and creates the pool. uploadFile wraps
 * each request in an OosAsyTask that shares that client, and onCancel shuts the pool down. Callers
 * learn results only through the listener passed to uploadFile, on a background thread.
 */
package com.pelnelix.ventures.devkit.oos;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.pelnelix.ventures.devkit.oss.OssConfig;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OosUploader {

    private AmazonS3 mService;
    private OssConfig ossConfig;
    private ThreadPoolExecutor poolExecutor;


    public OosUploader(OssConfig ossConfig) {
        this.ossConfig = ossConfig;
        // The pool keeps 4 threads, grows to 9, and ends idle extras after 1 second. A
        // SynchronousQueue holds no backlog, so a tenth concurrent upload is dropped by
        // DiscardPolicy and its listener is never called.
        poolExecutor = new ThreadPoolExecutor(4, 9, 1, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new OosThreadFactory("oos"), new ThreadPoolExecutor.DiscardPolicy());

        // If client construction throws, mService is null and each later task reports the
        // exception raised by its put.
        mService = initOss(ossConfig.ecloudAccessKeyId, ossConfig.ecloudSecretAccessKey, ossConfig.ecloudEndpoint,
                ossConfig.ecloudBucket);

    }

    /**
     * Returns null when client construction throws. The exception is only printed; uploads then
     * report failure.
     */
    private AmazonS3 initOss(String accessKeyId, String secretAccessKey, String endpoint, String bucketName) {
        AmazonS3 oosClient = null;


        try {
            //创建OOS客户端
            // 连接超时时间（单位：毫秒）
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // Both timeouts are 30 × 1000 ms, which is 30 seconds.
            clientConfiguration.setConnectionTimeout(30 * 1000);
            // Socket层传输数据的超时时间（单位：毫秒）
            clientConfiguration.setSocketTimeout(30 * 1000);

            S3ClientOptions clientOptions = new S3ClientOptions();
            // This is a JVM-wide system property, so it applies to every client in the process,
            // and it is set before this client is built.
            System.setProperty("com.amazonaws.services.s3.enableV4", "false");
            clientOptions.setPayloadSigningEnabled(false);

            oosClient = new AmazonS3Client(new PropertiesCredentials(accessKeyId, secretAccessKey), clientConfiguration);
            oosClient.setEndpoint(endpoint);
            oosClient.setS3ClientOptions(clientOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oosClient;

    }

    //Upload local file
    public void uploadFile(String fileName, String path, OnAsyncUpLoadListener onAsyncUpLoadListener) {
        OosAsyTask oosAsyTask = new OosAsyTask(fileName, path, mService, ossConfig, onAsyncUpLoadListener);
        if (poolExecutor != null) {
            // After onCancel the pool refuses new tasks, and DiscardPolicy drops them without a
            // listener call.
            poolExecutor.execute(oosAsyTask);
        }
    }

    public void onCancel() {
        if (poolExecutor != null) {
            // shutdown lets uploads that are already running finish; it only stops new ones.
            poolExecutor.shutdown();
        }
    }

}
