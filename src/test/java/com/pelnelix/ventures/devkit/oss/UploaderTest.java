/*
 * Tests Uploader's OSS uploads against the shared test backend, which serves STS credentials at
 * STS_PATH and also the bucket under the server's own host name. ShadowLiteralAddressOnly lets
 * only literal addresses count as numeric, so the SDK treats the host name in the endpoint as a
 * domain. Each test builds an Uploader, either with an OssConfig or with null so that TmDevkit's
 * settings apply, and then waits until a Recorder gets uploadComplete or uploadFail. The stored
 * bytes are read back with anonymous GETs.
 */
package com.pelnelix.ventures.devkit.oss;

import static com.pelnelix.ventures.devkit.UploadFiles.fetch;
import static com.pelnelix.ventures.devkit.UploadFiles.file;
import static com.pelnelix.ventures.devkit.UploadFiles.randomBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.server.ObjectStore;
import com.pelnelix.ventures.tm_qing_news.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLiteralAddressOnly.class)
public class UploaderTest {

    /** The server by its name, which the store binds to its OSS bucket (the OSS SDK sends no bucket for it). */
    private static final String ENDPOINT = TMServerConfig.BASE_URL.substring(0, TMServerConfig.BASE_URL.length() - 1);

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void aFileUploadedWithStsCredentialsArrivesWholeAtTheReportedUrl() throws Exception {
        byte[] data = randomBytes(300_000);
        String key = "news/" + System.nanoTime() + ".jpg";
        Recorder listener = new Recorder();
        new Uploader(RuntimeEnvironment.getApplication(), config(ObjectStore.OSS_BUCKET)).upload(key, file(data), listener);
        // Either callback ends the wait, and a failure then shows up in the assertNull below.
        TestBackend.waitUntil(() -> listener.url != null || listener.fail != null);
        assertNull(listener.fail);
        // The last progress value reported must be 100.
        assertEquals(Integer.valueOf(100), listener.progress.get(listener.progress.size() - 1));
        // the SDK's public URL is scheme://host/key: it leaves out the endpoint's port
        assertEquals("/" + key, new URL(listener.url).getPath());
        // The bytes are read through ENDPOINT, which keeps the port, and not through the reported
        // URL, which has none.
        assertArrayEquals(data, fetch(ENDPOINT + "/" + key));
    }

    @Test
    public void withoutOssConfigTmDevkitsSettingsAreUsedAndTheCustomDomainMakesTheUrl() throws Exception {
        // init runs only once per JVM, because another test may already have done it.
        if (!TmDevkit.isInit()) TmDevkit.init(RuntimeEnvironment.getApplication());
        TmDevkit.getInstance().setOssEndpoint(ENDPOINT).setOssBucketName(ObjectStore.OSS_BUCKET)
                .setOssStsServerUrl(TMServerConfig.BASE_URL + ObjectStore.STS_PATH)
                .setOssCustomDomain(ENDPOINT);
        try {
            byte[] data = randomBytes(1000);
            // The Chinese characters and the space check the URL's encoding: "图片 " must appear as
            // its UTF-8 percent-escapes "%E5%9B%BE%E7%89%87%20".
            String key = "图片 " + System.nanoTime() + ".png";
            Recorder listener = new Recorder();
            new Uploader(RuntimeEnvironment.getApplication(), null).upload(key, file(data), listener);
            TestBackend.waitUntil(() -> listener.url != null || listener.fail != null);
            assertNull(listener.fail);
            // The URL must begin with the custom domain, port included, and then the encoded key;
            // the URL itself is the assertion message.
            assertTrue(listener.url, listener.url.startsWith(ENDPOINT + "/%E5%9B%BE%E7%89%87%20"));
            assertArrayEquals(data, fetch(listener.url));
        } finally {
            // Only the custom domain is reset, so later tests get the SDK's own URLs; the
            // endpoint, bucket and STS settings stay set.
            TmDevkit.getInstance().setOssCustomDomain(null);
        }
    }

    @Test
    public void anUploadSignedForAnotherBucketIsRefusedAndEndsInUploadFail() throws Exception {
        Recorder listener = new Recorder();
        // The STS server is the right one but the bucket is not, so the store refuses the request
        // and uploadFail must carry SignatureDoesNotMatch, with no URL reported.
        new Uploader(RuntimeEnvironment.getApplication(), config("other-bucket"))
                .upload("news/refused.jpg", file(randomBytes(10)), listener);
        TestBackend.waitUntil(() -> listener.url != null || listener.fail != null);
        assertNull(listener.url);
        assertTrue(listener.fail, listener.fail.contains("SignatureDoesNotMatch"));
    }

    private static OssConfig config(String bucket) {
        OssConfig c = new OssConfig();
        c.endPoint = ENDPOINT;
        c.bucket = bucket;
        c.stsUrl = TMServerConfig.BASE_URL + ObjectStore.STS_PATH;
        return c;
    }

    /**
     * url and fail are volatile because waitUntil polls them from the test thread.
     */
    private static class Recorder implements OnUploadListener {
        final List<Integer> progress = new ArrayList<>();
        volatile String url;
        volatile String fail;

        @Override
        public void updateProgress(int p) {
            progress.add(p);
        }

        @Override
        public void uploadComplete(String url) {
            this.url = url;
        }

        @Override
        public void uploadFail(String msg) {
            fail = msg;
        }
    }
}
