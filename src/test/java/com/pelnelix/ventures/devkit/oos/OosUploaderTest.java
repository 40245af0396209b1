package com.pelnelix.ventures.devkit.oos;

import static com.pelnelix.ventures.devkit.UploadFiles.fetch;
import static com.pelnelix.ventures.devkit.UploadFiles.file;
import static com.pelnelix.ventures.devkit.UploadFiles.randomBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.oss.OssConfig;
import com.pelnelix.ventures.server.ObjectStore;
import com.pelnelix.ventures.tm_qing_news.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OosUploaderTest {

    /** The store on the server's address; the S3 client sends path-style requests (/bucket/key). */
    private static String sEndpoint;

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
        // Only the port comes from BASE_URL, and the host is always the literal loopback address;
        // config reads sEndpoint, so it must run after this.
        sEndpoint = "http://127.0.0.1:" + new URL(TMServerConfig.BASE_URL).getPort();
    }

    @Test
    public void aFileUploadedToOosArrivesWholeAndPublicReadable() throws Exception {
        // randomBytes seeds its generator with the length, so the 200,000 bytes are the same on
        // every run; nanoTime keeps each key distinct.
        byte[] data = randomBytes(200_000);
        String key = "docs/" + System.nanoTime() + ".pdf";
        Recorder listener = new Recorder();
        new OosUploader(config(ObjectStore.OOS_SECRET_ACCESS_KEY)).uploadFile(key, file(data), listener);
        // waitUntil idles the main looper every 10 ms and fails with "timed out" after 15 seconds.
        TestBackend.waitUntil(() -> listener.done);
        assertNull(listener.failure);
        assertTrue(listener.request != null && listener.client != null);
        // the bucket is private: an anonymous read works only through the public-read ACL the upload set
        assertArrayEquals(data, fetch(sEndpoint + "/" + ObjectStore.OOS_BUCKET + "/" + key));
    }

    @Test
    public void aWrongSecretIsRefusedAndReachesOnFailure() throws Exception {
        String key = "docs/" + System.nanoTime() + ".pdf";
        Recorder listener = new Recorder();
        // Exceptions thrown on other threads are collected here instead of reaching the old
        // handler; a copy-on-write list takes adds from those threads while the test thread reads
        // it.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            new OosUploader(config("not-the-secret")).uploadFile(key, file(randomBytes(100)), listener);
            TestBackend.waitUntil(() -> listener.done);
            // The extra 500 ms gives the pool thread time to throw anything after onFailure, so
            // the empty-list check below would see it.
            Thread.sleep(500);
        } finally {
            // Restoring in finally puts the previous handler back even when waitUntil times out.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("上传失败", listener.failure.getMessage());
        // A refused upload leaves nothing at the key, so the store answers with an error and fetch
        // gives null.
        assertNull(fetch(sEndpoint + "/" + ObjectStore.OOS_BUCKET + "/" + key));
        // the client's exception after the failed event stays on the pool thread's task: it would end the app
        assertEquals(Collections.emptyList(), uncaught);
    }

    @Test
    public void onCancelLetsTheRunningUploadFinishAndDropsLaterOnes() throws Exception {
        OosUploader uploader = new OosUploader(config(ObjectStore.OOS_SECRET_ACCESS_KEY));
        String first = "docs/" + System.nanoTime() + "-a.bin";
        String later = "docs/" + System.nanoTime() + "-b.bin";
        Recorder running = new Recorder();
        Recorder dropped = new Recorder();
        // 500,000 bytes keeps the first upload running while onCancel is called right after it is
        // queued.
        uploader.uploadFile(first, file(randomBytes(500_000)), running);
        uploader.onCancel();
        // This upload is queued only after onCancel, so its listener must see no callback and the
        // store must not hold its key.
        uploader.uploadFile(later, file(randomBytes(100)), dropped);
        TestBackend.waitUntil(() -> running.done);
        assertNull(running.failure);
        assertTrue(fetch(sEndpoint + "/" + ObjectStore.OOS_BUCKET + "/" + first) != null);
        assertTrue(!dropped.done && fetch(sEndpoint + "/" + ObjectStore.OOS_BUCKET + "/" + later) == null);
    }

    /**
     * Only the ecloud fields are filled; the secret is the one thing that differs between tests.
     */
    private static OssConfig config(String secret) {
        OssConfig c = new OssConfig();
        c.ecloudEndpoint = sEndpoint;
        c.ecloudBucket = ObjectStore.OOS_BUCKET;
        c.ecloudAccessKeyId = ObjectStore.OOS_ACCESS_KEY_ID;
        c.ecloudSecretAccessKey = secret;
        return c;
    }

    /**
     * Callbacks arrive off the test thread while waitUntil polls, hence volatile; done is written
     * last in each callback, so request, client or failure is already visible once done reads
     * true.
     */
    private static class Recorder implements OnAsyncUpLoadListener {
        volatile boolean done;
        volatile PutObjectRequest request;
        volatile AmazonS3 client;
        volatile Exception failure;

        @Override
        public void onSuccess(PutObjectRequest request, AmazonS3 client) {
            this.request = request;
            this.client = client;
            done = true;
        }

        @Override
        public void onFailure(Exception e) {
            failure = e;
            done = true;
        }
    }
}
