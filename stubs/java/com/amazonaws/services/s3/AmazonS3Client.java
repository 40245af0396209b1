// Stand-in for com.amazonaws.services.s3.AmazonS3Client of the object-store vendor's AWS-derived SDK (not served): path-style PUT signed with AWS signature V2.
package com.amazonaws.services.s3;

import android.util.Base64;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AmazonS3Client implements AmazonS3 {

    private final AWSCredentials credentials;
    private final ClientConfiguration configuration;
    private String endpoint = "https://s3.amazonaws.com";
    private S3ClientOptions clientOptions = new S3ClientOptions();

    public AmazonS3Client(AWSCredentials credentials, ClientConfiguration configuration) {
        this.credentials = credentials;
        this.configuration = configuration;
    }

    /** A host without scheme is taken as https, as the SDK does. */
    @Override
    public void setEndpoint(String endpoint) {
        String e = endpoint.contains("://") ? endpoint : "https://" + endpoint;
        while (e.endsWith("/")) e = e.substring(0, e.length() - 1);
        this.endpoint = e;
    }

    @Override
    public void setS3ClientOptions(S3ClientOptions clientOptions) {
        // The options are only stored and put never reads them, whereas the SDK applies them, for
        // path-style access and payload signing, when it builds each request.
        this.clientOptions = clientOptions;
    }

    /**
     * PUTs the file to endpoint/bucket/key with Content-MD5, the canned ACL (x-amz-acl) and the user metadata
     * (x-amz-meta-*). The general progress listener gets 1 (started), then 4 (completed), 8 (failed) or
     * 16 (cancelled: the thread was interrupted). A failure is thrown after that event, as the SDK does.
     */
    @Override
    public void putObject(PutObjectRequest request) {
        ProgressListener listener = request.getGeneralProgressListener();
        // Only start and end codes are sent; the SDK also reports the bytes transferred while the
        // body is written.
        fire(listener, ProgressEvent.STARTED_EVENT_CODE);
        try {
            // One attempt only: a failure is not retried, unlike the SDK, whose default retry
            // policy repeats retryable failed requests.
            put(request);
        } catch (IOException | RuntimeException e) {
            boolean cancelled = e instanceof InterruptedIOException || Thread.currentThread().isInterrupted();
            fire(listener, cancelled ? ProgressEvent.CANCELED_EVENT_CODE : ProgressEvent.FAILED_EVENT_CODE);
            // The SDK raises AmazonServiceException for error responses and AmazonClientException
            // for client-side failures; this stub throws IllegalStateException, or rethrows a
            // RuntimeException as it is.
            throw e instanceof RuntimeException ? (RuntimeException) e
                    : new IllegalStateException("Unable to upload " + request.getKey() + ": " + e.getMessage(), e);
        }
        fire(listener, ProgressEvent.COMPLETED_EVENT_CODE);
    }

    private void put(PutObjectRequest request) throws IOException {
        File file = request.getFile();
        byte[] md5 = md5(file);
        String contentMd5 = Base64.encodeToString(md5, Base64.NO_WRAP);
        // The SDK fills an unset Content-Type from the file's extension; here every upload is sent
        // as application/octet-stream.
        String contentType = "application/octet-stream";
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = rfc822.format(new Date());

        StringBuilder path = new StringBuilder("/").append(request.getBucketName()).append('/');
        StringBuilder encodedPath = new StringBuilder(path);
        String[] segments = request.getKey().split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) encodedPath.append('/');
            encodedPath.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
        }
        path.append(request.getKey());

        HttpURLConnection conn = (HttpURLConnection) new URL(endpoint + encodedPath).openConnection();
        try {
            conn.setConnectTimeout(configuration.getConnectionTimeout());
            conn.setReadTimeout(configuration.getSocketTimeout());
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Content-MD5", contentMd5);
            conn.setRequestProperty("Date", date);
            // x-amz-* headers, lower case and sorted, as they enter the string to sign
            StringBuilder amzHeaders = new StringBuilder();
            if (request.getCannedAcl() != null) {
                conn.setRequestProperty("x-amz-acl", request.getCannedAcl().toString());
                amzHeaders.append("x-amz-acl:").append(request.getCannedAcl()).append('\n');
            }
            if (request.getMetadata() != null) {
                for (Map.Entry<String, String> m : request.getMetadata().getUserMetadata().entrySet()) {
                    String name = "x-amz-meta-" + m.getKey().toLowerCase(Locale.US);
                    conn.setRequestProperty(name, m.getValue());
                    amzHeaders.append(name).append(':').append(m.getValue().trim()).append('\n');
                }
            }
            String toSign = "PUT\n" + contentMd5 + "\n" + contentType + "\n" + date + "\n" + amzHeaders + path;
            conn.setRequestProperty("Authorization", "AWS " + credentials.getAWSAccessKeyId() + ":" + sign(toSign));

            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("upload cancelled");
                    out.write(buf, 0, n);
                }
            }
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                String body = read(conn.getErrorStream());
                Matcher code = Pattern.compile("<Code>(.*?)</Code>").matcher(body);
                throw new IllegalStateException("Status Code: " + status + ", Error Code: "
                        + (code.find() ? code.group(1) : "") + " (" + request.getBucketName() + "/" + request.getKey() + ")");
            }
            String etag = conn.getHeaderField("ETag");
            if (etag == null || !etag.replace("\"", "").equalsIgnoreCase(hex(md5))) {
                throw new IllegalStateException("Unable to verify integrity of data upload (ETag " + etag + ")");
            }
        } finally {
            conn.disconnect();
        }
    }

    private String sign(String toSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentials.getAWSSecretKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) digest.update(buf, 0, n);
            return digest.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    private static void fire(ProgressListener listener, int code) {
        if (listener != null) listener.progressChanged(new ProgressEvent(code));
    }
}
