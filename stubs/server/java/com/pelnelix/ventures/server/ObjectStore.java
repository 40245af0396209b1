// Stand-in for the object stores the uploaders reach (Aliyun OSS with its STS service, CTYun OOS on the S3 API): objects kept in memory.
package com.pelnelix.ventures.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Buckets at the server's root, path style (/bucket/key), virtual-host style (Host: bucket.host) or through a
 * domain bound to a bucket (CNAME: Host: localhost, path /key; the OSS SDK sends this for any endpoint that is neither
 * an aliyuncs.com host nor an IP address). PUT stores an object, GET reads it back. Requests are signed like the stores want them: "OSS ak:sig" with an STS key issued by
 * {@link #sts} (plus x-oss-security-token), or "AWS ak:sig" (signature V2) with the OOS key pair below. A wrong key,
 * signature or token, or a bucket the store lacks, is refused with the stores' XML error.
 */
public class ObjectStore {

    /** OSS bucket; public-read, so the URL Uploader reports can be fetched. */
    public static final String OSS_BUCKET = "tm-news-oss";
    /** OOS bucket; private, objects are readable when put with a public-read ACL. */
    public static final String OOS_BUCKET = "tm-news-oos";
    public static final String OOS_ACCESS_KEY_ID = "local-oos-access-key";
    public static final String OOS_SECRET_ACCESS_KEY = "local-oos-secret-key";
    /** Host name bound to {@link #OSS_BUCKET} (the server's name in TMServerConfig.BASE_URL). */
    public static final String OSS_DOMAIN = "localhost";
    /** Path of the STS service (Uploader's stsUrl, relative to the base URL). */
    public static final String STS_PATH = "oss/sts";

    private static final long STS_TTL_MS = 3600_000L;

    /** bucket -> ACL ("public-read" / "private"). */
    private final Map<String, String> buckets = new HashMap<>();
    /** bucket + "/" + key -> object. */
    private final Map<String, Stored> objects = new HashMap<>();
    /** access key id -> {secret, security token (null = long-term key), expiry millis}. */
    private final Map<String, Object[]> keys = new HashMap<>();

    private static class Stored {
        byte[] data;
        String contentType;
        String etag;
        String acl;
        Map<String, String> meta;
    }

    ObjectStore() {
        buckets.put(OSS_BUCKET, "public-read");
        buckets.put(OOS_BUCKET, "private");
        keys.put(OOS_ACCESS_KEY_ID, new Object[]{OOS_SECRET_ACCESS_KEY, null, Long.MAX_VALUE});
    }

    /** GET oss/sts?domain=...: temporary credentials in the form OSSAuthCredentialsProvider parses. */
    synchronized JsonObject sts(TmNewsServer.Req r) {
        JsonObject o = new JsonObject();
        if (!"GET".equals(r.method) || !r.has("domain")) {
            o.addProperty("StatusCode", 400);
            o.addProperty("ErrorCode", "InvalidParameter");
            o.addProperty("ErrorMessage", "GET with the domain parameter");
            return o;
        }
        String ak = "STS." + random(16);
        String sk = random(30);
        String token = random(40);
        long expires = System.currentTimeMillis() + STS_TTL_MS;
        keys.put(ak, new Object[]{sk, token, expires});
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", ak);
        o.addProperty("AccessKeySecret", sk);
        o.addProperty("SecurityToken", token);
        o.addProperty("Expiration", iso.format(new Date(expires)));
        return o;
    }

    /** The answer for a store request (any PUT, a GET on a bucket), or null when the request is not for the store. */
    synchronized MockResponse dispatch(RecordedRequest request) {
        String method = request.getMethod();
        HttpUrl url = request.getRequestUrl();
        if (url == null) return null;
        List<String> segs = url.pathSegments();
        String host = request.getHeader("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        int dot = host.indexOf('.');
        String bucket;
        String key;
        if (dot > 0 && buckets.containsKey(host.substring(0, dot))) {
            bucket = host.substring(0, dot);
            key = String.join("/", segs);
        } else if (OSS_DOMAIN.equals(host) && !buckets.containsKey(segs.get(0))) {
            bucket = OSS_BUCKET;
            key = String.join("/", segs);
            // the API shares this host: its GETs are not objects
            if (!"PUT".equals(method) && !objects.containsKey(bucket + "/" + key)) return null;
        } else {
            bucket = segs.get(0);
            key = String.join("/", segs.subList(1, segs.size()));
        }
        boolean known = buckets.containsKey(bucket);
        if (!"PUT".equals(method) && !(known && "GET".equals(method))) return null;

        String[] auth = verify(request, bucket, key);
        if (auth[0] != null && !auth[0].equals("anonymous")) return error(request, 403, auth[0], auth[1], bucket);
        boolean signed = auth[0] == null;
        if (!known) return error(request, 404, "NoSuchBucket", "The specified bucket does not exist.", bucket);
        if (key.isEmpty()) return error(request, 400, "InvalidObjectName", "The object key is empty.", bucket);

        if ("PUT".equals(method)) {
            if (!signed) return error(request, 403, "AccessDenied", "Anonymous access is forbidden.", bucket);
            byte[] data = request.getBody().readByteArray();
            byte[] md5 = md5(data);
            String sentMd5 = request.getHeader("Content-MD5");
            if (sentMd5 != null && !sentMd5.equals(Base64.getEncoder().encodeToString(md5))) {
                return error(request, 400, "InvalidDigest", "The Content-MD5 you specified did not match what was received.", bucket);
            }
            Stored s = new Stored();
            s.data = data;
            s.contentType = request.getHeader("Content-Type");
            s.etag = "\"" + hex(md5).toUpperCase(Locale.US) + "\"";
            s.acl = first(request, "x-oss-object-acl", "x-amz-acl");
            s.meta = new TreeMap<>();
            for (String name : request.getHeaders().names()) {
                String n = name.toLowerCase(Locale.US);
                if (n.startsWith("x-oss-meta-") || n.startsWith("x-amz-meta-")) s.meta.put(n, request.getHeader(name));
            }
            objects.put(bucket + "/" + key, s);
            return ok().setHeader("ETag", s.etag);
        }
        Stored s = objects.get(bucket + "/" + key);
        if (s == null) return error(request, 404, "NoSuchKey", "The specified key does not exist.", bucket);
        String acl = s.acl == null || s.acl.equals("default") ? buckets.get(bucket) : s.acl;
        if (!signed && !acl.startsWith("public-read")) {
            return error(request, 403, "AccessDenied", "You have no right to access this object.", bucket);
        }
        MockResponse resp = ok().setHeader("ETag", s.etag)
                .setHeader("Content-Type", s.contentType == null ? "application/octet-stream" : s.contentType);
        for (Map.Entry<String, String> m : s.meta.entrySet()) resp.setHeader(m.getKey(), m.getValue());
        return resp.setBody(new okio.Buffer().write(s.data));
    }

    /**
     * Checks the Authorization header: {null, null} when the signature holds, {"anonymous", null} when there is
     * none, else {error code, message}.
     */
    private String[] verify(RecordedRequest request, String bucket, String key) {
        String authz = request.getHeader("Authorization");
        if (authz == null) return new String[]{"anonymous", null};
        String prefix;
        if (authz.startsWith("OSS ")) {
            prefix = "x-oss-";
        } else if (authz.startsWith("AWS ")) {
            prefix = "x-amz-";
        } else {
            return new String[]{"InvalidArgument", "Authorization header is invalid."};
        }
        int colon = authz.lastIndexOf(':');
        String ak = colon > 4 ? authz.substring(4, colon) : "";
        Object[] k = keys.get(ak);
        if (k == null) return new String[]{"InvalidAccessKeyId", "The access key id you provided does not exist."};
        if ((Long) k[2] < System.currentTimeMillis()) return new String[]{"InvalidAccessKeyId", "The security token has expired."};
        if (k[1] != null && !k[1].equals(request.getHeader("x-oss-security-token"))) {
            return new String[]{"InvalidSecurityToken", "The security token you provided is invalid."};
        }
        Headers h = request.getHeaders();
        TreeMap<String, String> canon = new TreeMap<>();
        for (String name : h.names()) {
            String n = name.toLowerCase(Locale.US);
            if (n.startsWith(prefix)) canon.put(n, String.join(",", h.values(name)).trim());
        }
        StringBuilder toSign = new StringBuilder(request.getMethod()).append('\n')
                .append(orEmpty(request.getHeader("Content-MD5"))).append('\n')
                .append(orEmpty(request.getHeader("Content-Type"))).append('\n')
                .append(orEmpty(request.getHeader("Date"))).append('\n');
        for (Map.Entry<String, String> e : canon.entrySet()) toSign.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        toSign.append('/').append(bucket).append('/').append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(((String) k[0]).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sig = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
            if (!sig.equals(authz.substring(colon + 1))) {
                return new String[]{"SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided."};
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return new String[]{null, null};
    }

    private static MockResponse ok() {
        String id = random(24);
        return new MockResponse().setResponseCode(200).setHeader("x-oss-request-id", id).setHeader("x-amz-request-id", id)
                .setHeader("Server", "TmObjectStore");
    }

    private static MockResponse error(RecordedRequest request, int status, String code, String message, String bucket) {
        String id = random(24);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + id + "</RequestId><HostId>" + orEmpty(request.getHeader("Host"))
                + "</HostId><BucketName>" + bucket + "</BucketName></Error>";
        return new MockResponse().setResponseCode(status).setHeader("x-oss-request-id", id)
                .setHeader("x-amz-request-id", id).setHeader("Content-Type", "application/xml").setBody(xml);
    }

    private static String first(RecordedRequest request, String... names) {
        for (String n : names) if (request.getHeader(n) != null) return request.getHeader(n);
        return null;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String random(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) sb.append(UUID.randomUUID().toString().replace("-", ""));
        return sb.substring(0, len);
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
