package com.pelnelix.ventures.devkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

/** What the upload tests share: local files to upload and anonymous reads of what the store keeps. */
public final class UploadFiles {

    private UploadFiles() {
    }

    public static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    public static String file(byte[] data) throws Exception {
        File f = File.createTempFile("upload", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    /** The body of an anonymous GET, or null when the store answers with an error. */
    public static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toByteArray();
            }
        } finally {
            c.disconnect();
        }
    }
}
