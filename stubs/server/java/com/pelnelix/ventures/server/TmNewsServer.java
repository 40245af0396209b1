// Stand-in backend for the app's server (the real one cannot be had here): a MockWebServer seeded from stubs/server/data.json.
package com.pelnelix.ventures.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Serves the news API on 127.0.0.1. All answers are computed from the state seeded from data.json; what POSTs change
 * (comments, comment likes, stars, footprints, counters) stays in memory and shows in later reads.
 * Strings in data.json may hold "{base}", which is replaced by {@link #url()} when answering.
 */
public class TmNewsServer {

    /** Where the no-arg constructor reads its seed, relative to the project folder. */
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Uploads (devkit Uploader / OosUploader): STS, buckets at the root. */
    private final ObjectStore objectStore = new ObjectStore();
    private final ELiveServer elive;

    // ---- state ----
    private final JsonObject config;
    private final List<JsonObject> channels = new ArrayList<>();
    private final List<JsonObject> plates = new ArrayList<>();
    /** informationId -> item; the counters (scanNum, likeNum, forwardNum, playNum) are kept in the item itself. */
    private final Map<Integer, JsonObject> items = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> members = new HashMap<>();
    private final Map<Integer, JsonObject> matrices = new LinkedHashMap<>();
    private final List<JsonObject> services = new ArrayList<>();
    private final List<JsonObject> publishMenu = new ArrayList<>();
    /** {commentId, kind ("info"/"theme"), informationId, memberId, pid (comment replied to, 0 = none), commentContent, time} */
    private final List<JsonObject> comments = new ArrayList<>();
    /** commentId -> (memberId -> likeId). */
    private final Map<Integer, Map<Integer, Integer>> commentLikes = new HashMap<>();
    /** {starId, kind, memberId, informationId, title, starJson, type, time} */
    private final List<JsonObject> stars = new ArrayList<>();
    /** {footprintId, memberId, newsId, title, intro, thumbnail, appType, platform, starJson, type, time}, newest last. */
    private final List<JsonObject> footprints = new ArrayList<>();
    private int nextCommentId = 1;
    private int nextLikeId = 1;
    private int nextStarId = 1;
    private int nextFootprintId = 1;

    private String baseUrl = "";

    /** Reads stubs/server/data.json of the project folder: the working folder or the nearest parent that has it. */
    public TmNewsServer() throws IOException {
        this(defaultData());
    }

    private static File defaultData() {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, DEFAULT_DATA);
            if (f.isFile()) return f;
        }
        return new File(DEFAULT_DATA);
    }

    public TmNewsServer(File dataFile) throws IOException {
        JsonObject data;
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        config = data.getAsJsonObject("config");
        for (JsonElement e : data.getAsJsonArray("channels")) channels.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("plates")) plates.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            items.put(it.get("informationId").getAsInt(), it);
        }
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            members.put(m.get("member_id").getAsInt(), m);
        }
        for (JsonElement e : data.getAsJsonArray("matrices")) {
            JsonObject m = e.getAsJsonObject();
            matrices.put(m.get("matrix_id").getAsInt(), m);
        }
        for (JsonElement e : data.getAsJsonArray("services")) services.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("publishMenu")) publishMenu.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject added = addComment("info", c.get("informationId").getAsInt(), c.get("memberId").getAsInt(),
                    c.get("content").getAsString(), optInt(c, "replyTo", 0), c.get("time").getAsString());
            if (c.has("likes")) {
                for (JsonElement m : c.getAsJsonArray("likes")) likeComment(added.get("commentId").getAsInt(), m.getAsInt());
            }
        }
        registerRoutes();
        new TmSearchRoutes(dataFile, items.values(), plates, services).register(routes);
        new TmPoliticalRoutes(items, plates).register(routes);
        elive = new ELiveServer(this, new File(dataFile.getAbsoluteFile().getParentFile(), "elive.json"), config.getAsJsonObject("config_json").get("access_key").getAsString());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return TmNewsServer.this.dispatch(request);
            }
        });
    }

    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Base URL, ending in "/". */
    public String url() {
        return baseUrl;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Usage: TmNewsServer [port] [data.json]. Serves until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = args.length > 1 ? new File(args[1]) : defaultData();
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        TmNewsServer s = new TmNewsServer(data);
        s.start(port);
        System.out.println(s.url());
        System.out.flush();
        Thread.currentThread().join();
    }

    // =====================================================================================================
    // dispatching
    // =====================================================================================================

    interface Handler {
        JsonObject handle(Req r) throws ApiError;
    }

    static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: method, path without leading "/", and query + form fields together. */
    static class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        String body = "";

        String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        boolean has(String name) {
            String v = params.get(name);
            return v != null && !v.isEmpty();
        }

        /** A required integer. */
        int num(String name) throws ApiError {
            if (!has(name)) throw new ApiError(400, "缺少参数 " + name);
            return parse(name);
        }

        int num(String name, int def) throws ApiError {
            return has(name) ? parse(name) : def;
        }

        private int parse(String name) throws ApiError {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数 " + name + " 必须是整数");
            }
        }

        String text(String name) throws ApiError {
            if (!has(name) || str(name).trim().isEmpty()) throw new ApiError(400, "缺少参数 " + name);
            return str(name).trim();
        }
    }

    private MockResponse dispatch(RecordedRequest request) {
        MockResponse stored = objectStore.dispatch(request);
        if (stored != null) return stored;
        Req r = new Req();
        r.method = request.getMethod();
        HttpUrl url = request.getRequestUrl();
        // a request for another host (weather.example) that reached this server as its HTTP proxy: absolute URL
        String[] line = request.getRequestLine().split(" ");
        if (line.length > 1 && line[1].startsWith("http")) url = HttpUrl.parse(line[1]);
        String path = url != null ? url.encodedPath() : request.getPath();
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        while (path.startsWith("/")) path = path.substring(1);
        r.path = path;
        if (url != null) {
            for (String name : url.queryParameterNames()) {
                String v = url.queryParameter(name);
                r.params.put(name, v == null ? "" : v);
            }
        }
        Buffer body = request.getBody();
        r.body = body == null ? "" : body.readUtf8();
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(r.body, r.params);
        } else if (type != null && type.startsWith("application/json") && r.body.trim().startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.body).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException e) {
                return json(400, error(400, "请求体不是合法的JSON"));
            }
        }
        MockResponse live = elive.dispatch(r, request);
        if (live != null) return live;
        try {
            synchronized (this) {
                if (path.startsWith("img/")) return png(path);
                if (path.startsWith("h5/")) return html(r);
                if (path.startsWith("svga/")) return new MockResponse().setBody("SVGA placeholder: " + path);
                if (path.endsWith("getweather")) return json(200, weather(r));
                Handler h = routes.get(path);
                if (h == null) return json(404, error(404, "接口不存在: /" + path));
                return json(200, h.handle(r));
            }
        } catch (ApiError e) {
            // like the real API, errors in the parameters still come with HTTP 200 and the code in the body
            return json(200, error(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            return json(500, error(500, "服务器内部错误: " + e));
        }
    }

    private static void parseForm(String body, Map<String, String> into) {
        if (body.isEmpty()) return;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private MockResponse json(int status, JsonObject o) {
        String text = gson.toJson(o).replace("{base}", baseUrl);
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(text);
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** {code:200,message:"success",data:...} */
    private JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "success");
        if (data != null) o.add("data", data);
        return o;
    }

    /** A success with no data and its own message. */
    private JsonObject done(String message) {
        JsonObject o = ok(null);
        o.addProperty("message", message);
        return o;
    }

    private JsonObject okWith(String key, JsonElement value) {
        JsonObject o = ok(null);
        o.add(key, value);
        return o;
    }

    // =====================================================================================================
    // routes
    // =====================================================================================================

    private void registerRoutes() {
        routes.put("fcinformation/AppConfig/getConf", this::getConf);
        routes.put("news/getCategory", this::getCategory);
        routes.put("news/getInformationList", this::getInformationList);
        routes.put("news/getPlateList", this::getPlateList);
        routes.put("news/getHotSearch", this::getHotSearch);
        routes.put("news/getPublishMenu", this::getPublishMenu);
        routes.put("news/serviceInfo", this::serviceInfo);
        routes.put("news/queryHotComment", this::queryHotComment);
        routes.put("news/addHotComment", this::addHotComment);
        routes.put("news/addHotLike", this::addHotLike);
        routes.put("news/deleteHotLike", this::deleteHotLike);
        routes.put("news/reportComment", this::reportComment);
        routes.put("news/getMatrixId", this::getMatrixId);
        routes.put("news/getInfoDetails", r -> details(r, "info"));
        routes.put("news/getThemeInfoDetails", r -> details(r, "theme"));
        routes.put("news/sendComment", r -> sendComment(r, "info"));
        routes.put("news/sendThemeComment", r -> sendComment(r, "theme"));
        routes.put("news/addStar", r -> addStar(r, "info"));
        routes.put("news/addThemeStar", r -> addStar(r, "theme"));
        routes.put("news/deleteStar", r -> deleteStar(r, "info"));
        routes.put("news/deleteThemeinStar", r -> deleteStar(r, "theme"));
        routes.put("news/incVideoNum", this::incVideoNum);
        routes.put("news/incNum", this::incNum);
        routes.put("news/addFootprint", this::addFootprint);
        routes.put(ObjectStore.STS_PATH, objectStore::sts);
        // reads of what the writes above keep, not called by the app today
        routes.put("news/getComments", this::getComments);
        routes.put("news/getStarList", this::getStarList);
        routes.put("news/getFootprint", this::getFootprint);
    }

    private static void post(Req r) throws ApiError {
        if (!"POST".equals(r.method)) throw new ApiError(405, "请使用 POST 提交");
    }

    private static void get(Req r) throws ApiError {
        if (!"GET".equals(r.method)) throw new ApiError(405, "请使用 GET 读取");
    }

    // ---------------- home / channels ----------------

    private JsonObject getConf(Req r) throws ApiError {
        get(r);
        int id = r.num("config_id", 1);
        if (id != config.get("config_id").getAsInt()) throw new ApiError(404, "配置不存在: " + id);
        return ok(config.deepCopy());
    }

    private JsonObject getCategory(Req r) throws ApiError {
        get(r);
        JsonArray out = new JsonArray();
        for (JsonObject c : channels) {
            JsonObject o = c.deepCopy();
            o.addProperty("isSelect", false);
            out.add(o);
        }
        return ok(out);
    }

    private JsonObject getInformationList(Req r) throws ApiError {
        get(r);
        int plateId = r.num("plate_id");
        int page = r.num("page", 1);
        int limit = r.num("limit", 10);
        checkPaging(page, limit);
        if (channel(plateId) == null && plate(plateId) == null) throw new ApiError(404, "栏目不存在: " + plateId);
        int member = r.num("member_id", 0);
        List<JsonObject> list = itemsOf(plateId);
        JsonObject o = ok(pageOf(list, page, limit, member));
        o.addProperty("total", list.size());
        return o;
    }

    private JsonObject getPlateList(Req r) throws ApiError {
        get(r);
        int plateId = r.num("plate_id");
        if (channel(plateId) == null) throw new ApiError(404, "栏目不存在: " + plateId);
        int member = r.num("member_id", 0);
        JsonArray out = new JsonArray();
        for (JsonObject p : plates) {
            if (optInt(p, "parentId", 0) == plateId) out.add(plateOut(p, member));
        }
        return ok(out);
    }

    /** The ten most read items (ads left out), most read first. */
    private JsonObject getHotSearch(Req r) throws ApiError {
        get(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject it : items.values()) if (optInt(it, "isAdv", 0) != 1) list.add(it);
        list.sort((a, b) -> optInt(b, "scanNum", 0) - optInt(a, "scanNum", 0));
        return ok(pageOf(list, 1, 10, 0));
    }

    /** Members with a matrix account get the whole menu, the others (and guests) only the entries marked "all". */
    private JsonObject getPublishMenu(Req r) throws ApiError {
        get(r);
        int member = r.num("user_id", 0);
        if (member < 0) throw new ApiError(400, "user_id 不正确");
        JsonObject m = members.get(member);
        int matrixId = m == null ? 0 : optInt(m, "matrix_id", 0);
        JsonObject matrix = matrices.get(matrixId);
        JsonObject resp = new JsonObject();
        resp.addProperty("identity", matrix == null ? 0 : 1);
        resp.addProperty("effect", matrix == null ? 0 : optInt(matrix, "effect", 1));
        resp.addProperty("matrix_id", matrix == null ? 0 : matrixId);
        JsonArray menu = new JsonArray();
        for (JsonObject e : publishMenu) {
            if (matrix != null || e.get("all").getAsBoolean()) {
                JsonObject o = new JsonObject();
                o.add("type", e.get("type"));
                o.add("title", e.get("title"));
                menu.add(o);
            }
        }
        resp.add("menuDataList", menu);
        return okWith("menuResp", resp);
    }

    private JsonObject serviceInfo(Req r) throws ApiError {
        get(r);
        int id = r.num("service_id");
        for (JsonObject s : services) {
            if (s.get("serviceId").getAsInt() == id) return ok(s.deepCopy());
        }
        throw new ApiError(404, "服务不存在: " + id);
    }

    // ---------------- hot comments ----------------

    /**
     * Top-level comments on items, most liked first, then newest; each with its replies. {@code date}
     * ("yyyy-MM-dd") keeps the comments of that day. The client sends no member, so likeId is that of
     * {@code member_id} when given, else 0.
     */
    private JsonObject queryHotComment(Req r) throws ApiError {
        get(r);
        String date = r.str("date").trim();
        if (!date.isEmpty() && !date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new ApiError(400, "date 格式应为 yyyy-MM-dd");
        int page = r.num("page", 1);
        int size = r.num("page_size", 10);
        checkPaging(page, size);
        int member = r.num("member_id", 0);
        List<JsonObject> roots = new ArrayList<>();
        for (JsonObject c : comments) {
            if (!"info".equals(c.get("kind").getAsString()) || c.get("pid").getAsInt() != 0) continue;
            if (!date.isEmpty() && !c.get("time").getAsString().startsWith(date)) continue;
            roots.add(c);
        }
        roots.sort((a, b) -> {
            int d = likeCount(b) - likeCount(a);
            return d != 0 ? d : b.get("time").getAsString().compareTo(a.get("time").getAsString());
        });
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < roots.size() && i < page * size; i++) {
            list.add(hotComment(roots.get(i), member, true));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", roots.size());
        data.add("data", list);
        return ok(data);
    }

    private JsonObject hotComment(JsonObject c, int member, boolean withChildren) {
        int id = c.get("commentId").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("commentId", id);
        o.add("commentContent", c.get("commentContent"));
        o.addProperty("memberId", c.get("memberId").getAsInt());
        o.addProperty("memberNickname", nickname(c.get("memberId").getAsInt()));
        o.add("time", c.get("time"));
        o.addProperty("likeCount", likeCount(c));
        Map<Integer, Integer> likes = commentLikes.get(id);
        Integer likeId = likes == null ? null : likes.get(member);
        o.addProperty("likeId", member == 0 || likeId == null ? 0 : likeId);
        JsonObject it = items.get(c.get("informationId").getAsInt());
        o.addProperty("informationId", c.get("informationId").getAsLong());
        if (it != null) {
            o.add("informationTitle", it.get("informationTitle"));
            o.add("intro", it.get("intro"));
            o.add("h5Url", it.get("h5url"));
            o.add("thumbnail", it.get("thumbnail"));
        }
        if (withChildren) {
            JsonArray children = new JsonArray();
            List<JsonObject> replies = repliesOf(id);
            for (int i = replies.size() - 1; i >= 0; i--) children.add(hotComment(replies.get(i), member, false));
            o.add("children", children);
        }
        return o;
    }

    /** All replies under a comment (replies to replies too), oldest first. */
    private List<JsonObject> repliesOf(int commentId) {
        List<JsonObject> out = new ArrayList<>();
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(commentId);
        for (JsonObject c : comments) {
            if (ids.contains(c.get("pid").getAsInt())) {
                out.add(c);
                ids.add(c.get("commentId").getAsInt());
            }
        }
        return out;
    }

    private JsonObject addHotComment(Req r) throws ApiError {
        post(r);
        int informationId = r.num("information_id");
        int member = memberOf(r);
        int replyTo = r.num("comment_id", 0);
        String content = content(r);
        JsonObject parent = comment(replyTo);
        if (parent == null) throw new ApiError(404, "评论不存在: " + replyTo);
        if (parent.get("informationId").getAsInt() != informationId) throw new ApiError(400, "评论不属于该资讯");
        JsonObject c = addComment(parent.get("kind").getAsString(), informationId, member, content, replyTo, now());
        JsonObject data = hotComment(c, member, false);
        JsonObject o = ok(data);
        o.addProperty("message", "回复成功");
        return o;
    }

    private JsonObject addHotLike(Req r) throws ApiError {
        post(r);
        int member = memberOf(r);
        int commentId = r.num("comment_id");
        if (comment(commentId) == null) throw new ApiError(404, "评论不存在: " + commentId);
        JsonObject data = new JsonObject();
        data.addProperty("commentId", commentId);
        data.addProperty("likeId", likeComment(commentId, member));
        data.addProperty("likeCount", commentLikes.get(commentId).size());
        return ok(data);
    }

    private JsonObject deleteHotLike(Req r) throws ApiError {
        post(r);
        int member = memberOf(r);
        int commentId = r.num("comment_id");
        if (comment(commentId) == null) throw new ApiError(404, "评论不存在: " + commentId);
        Map<Integer, Integer> likes = commentLikes.get(commentId);
        if (likes == null || likes.remove(member) == null) throw new ApiError(400, "尚未点赞");
        return done("已取消点赞");
    }

    /** {reportId, memberId, commentId, reason, time}: one report per member and comment. */
    private final List<JsonObject> reports = new ArrayList<>();

    private JsonObject reportComment(Req r) throws ApiError {
        post(r);
        int member = memberOf(r);
        int commentId = r.num("comment_id");
        String reason = r.text("reason");
        if (comment(commentId) == null) throw new ApiError(404, "评论不存在: " + commentId);
        for (JsonObject x : reports) {
            if (x.get("memberId").getAsInt() == member && x.get("commentId").getAsInt() == commentId) {
                throw new ApiError(400, "您已举报过该评论");
            }
        }
        JsonObject x = new JsonObject();
        x.addProperty("reportId", reports.size() + 1);
        x.addProperty("memberId", member);
        x.addProperty("commentId", commentId);
        x.addProperty("reason", reason);
        x.addProperty("time", now());
        reports.add(x);
        return done("举报成功，我们会尽快处理");
    }

    // ---------------- details, comments, stars ----------------

    private JsonObject getMatrixId(Req r) throws ApiError {
        get(r);
        int member = r.num("member_id");
        JsonObject m = members.get(member);
        JsonObject data = new JsonObject();
        data.addProperty("matrix_id", m == null ? 0 : optInt(m, "matrix_id", 0));
        return okWith("dataResp", data);
    }

    private JsonObject details(Req r, String kind) throws ApiError {
        get(r);
        JsonObject it = item(r.num("information_id"));
        int member = r.num("member_id", 0);
        r.num("matrix_id", 0);
        int id = it.get("informationId").getAsInt();
        JsonObject d = new JsonObject();
        d.addProperty("informationId", id);
        d.add("informationTitle", it.get("informationTitle"));
        d.add("intro", it.get("intro"));
        d.add("thumbnail", it.get("thumbnail"));
        d.add("h5url", it.get("h5url"));
        d.add("resource", it.get("resource"));
        d.add("time", it.get("time"));
        d.addProperty("commentCount", commentsOf(kind, id).size());
        d.addProperty("isReprint", optInt(it, "isAdv", 0) == 1 ? 0 : 1);
        d.addProperty("starId", starOf(kind, member, id) == null ? 0 : starOf(kind, member, id).get("starId").getAsInt());
        d.addProperty("starCount", starCount(kind, id));
        boolean original = !"新华社".equals(it.get("resource").getAsString());
        d.addProperty("isOriginal", original ? 1 : 0);
        d.addProperty("originalIntro", original ? "" : "来源：" + it.get("resource").getAsString());
        d.addProperty("originalUrl", "");
        // photo items (moduleName "fcpicture") carry their own imgArray; the others show their thumbnails
        JsonArray imgs = it.has("imgArray") ? it.getAsJsonArray("imgArray").deepCopy() : new JsonArray();
        String[] urls = it.has("imgArray") ? new String[0] : it.get("thumbnail").getAsString().split(",");
        for (int i = 0; i < urls.length; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("imgPath", urls[i].trim());
            p.addProperty("intro", it.get("intro").getAsString() + (urls.length > 1 ? "（" + (i + 1) + "）" : ""));
            imgs.add(p);
        }
        d.add("imgArray", imgs);
        JsonArray about = new JsonArray();
        for (JsonObject other : itemsOf(it.get("plateId").getAsInt())) {
            if (about.size() >= 4) break;
            if (other != it && optInt(other, "isAdv", 0) != 1) about.add(info(other, member));
        }
        d.add("aboutList", about);
        return okWith("details", d);
    }

    private JsonObject sendComment(Req r, String kind) throws ApiError {
        post(r);
        int informationId = item(r.num("information_id")).get("informationId").getAsInt();
        int member = memberOf(r);
        String content = content(r);
        int parent = r.num("parent_id", 0);
        if (parent != 0) {
            JsonObject p = comment(parent);
            if (p == null || p.get("informationId").getAsInt() != informationId) {
                throw new ApiError(404, "回复的评论不存在: " + parent);
            }
        }
        JsonObject c = addComment(kind, informationId, member, content, parent, now());
        JsonObject o = done("评论成功");
        o.addProperty("commentId", c.get("commentId").getAsInt());
        return o;
    }

    private JsonObject addStar(Req r, String kind) throws ApiError {
        post(r);
        JsonObject it = item(r.num("information_id"));
        int id = it.get("informationId").getAsInt();
        int member = memberOf(r);
        String isStar = r.str("is_star").trim();
        if (!isStar.isEmpty() && !isStar.equals("true") && !isStar.equals("false")) {
            throw new ApiError(400, "is_star 应为 true 或 false");
        }
        String starJson = r.str("star_json");
        if (!starJson.isEmpty()) {
            try {
                if (!JsonParser.parseString(starJson).isJsonObject()) throw new ApiError(400, "star_json 不是JSON对象");
            } catch (RuntimeException e) {
                throw new ApiError(400, "star_json 不是合法的JSON");
            }
        }
        int type = r.num("type", 1);
        if (isStar.equals("false")) {
            JsonObject s = starOf(kind, member, id);
            if (s != null) stars.remove(s);
            return done("已取消收藏");
        }
        JsonObject s = starOf(kind, member, id);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("starId", nextStarId++);
            s.addProperty("kind", kind);
            s.addProperty("memberId", member);
            s.addProperty("informationId", id);
            s.addProperty("title", r.has("title") ? r.str("title") : it.get("informationTitle").getAsString());
            s.addProperty("starJson", starJson);
            s.addProperty("type", type);
            s.addProperty("time", now());
            stars.add(s);
        }
        JsonObject o = done("收藏成功");
        o.addProperty("starId", s.get("starId").getAsInt());
        return o;
    }

    private JsonObject deleteStar(Req r, String kind) throws ApiError {
        post(r);
        int id = item(r.num("information_id")).get("informationId").getAsInt();
        int member = memberOf(r);
        JsonObject s = starOf(kind, member, id);
        if (s == null) throw new ApiError(400, "尚未收藏");
        stars.remove(s);
        return done("已取消收藏");
    }

    // ---------------- counters, footprints ----------------

    private static final String[] COUNTERS = {"scan_num", "forward_num", "like_num", "play_num", "share_num"};

    /** "scan_num" -> "scanNum"; null when the name is not a counter. */
    private static String counterField(String key) {
        for (String c : COUNTERS) {
            if (c.equals(key)) {
                int u = key.indexOf('_');
                return key.substring(0, u) + Character.toUpperCase(key.charAt(u + 1)) + key.substring(u + 2);
            }
        }
        return null;
    }

    private JsonObject incVideoNum(Req r) throws ApiError {
        post(r);
        r.num("member_id", 0);
        int videoId = r.num("video_id");
        String type = r.text("type");
        String field = counterField(type);
        if (field == null) throw new ApiError(400, "不支持的计数: " + type);
        JsonObject it = null;
        for (JsonObject x : items.values()) {
            JsonObject v = x.getAsJsonObject("videoInfo");
            if (v != null && v.get("videoId").getAsInt() == videoId) it = x;
        }
        if (it == null) throw new ApiError(404, "视频不存在: " + videoId);
        it.addProperty(field, optInt(it, field, 0) + 1);
        return okWith(field, it.get(field));
    }

    private JsonObject incNum(Req r) throws ApiError {
        post(r);
        JsonObject it = item(r.num("information_id"));
        String key = r.text("key");
        String field = counterField(key);
        if (field == null) throw new ApiError(400, "不支持的计数: " + key);
        r.num("type", 1);
        int num = r.num("num", 1);
        if (num < 1 || num > 1000) throw new ApiError(400, "num 须在1到1000之间");
        it.addProperty(field, optInt(it, field, 0) + num);
        return okWith(field, it.get(field));
    }

    private JsonObject addFootprint(Req r) throws ApiError {
        post(r);
        int newsId = r.num("news_id");
        int member = memberOf(r);
        String appType = r.text("app_type");
        int type = r.num("type", 1);
        if (type != 1 && type != 2) throw new ApiError(400, "type 应为1或2");
        String starJson = r.str("star_json");
        if (!starJson.isEmpty()) {
            try {
                JsonParser.parseString(starJson).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, "star_json 不是合法的JSON");
            }
        }
        boolean internal = appType.equals("fcinformation") || appType.equals("themeinformation");
        if (internal && !items.containsKey(newsId)) throw new ApiError(404, "资讯不存在: " + newsId);
        // one record per member and news: a later visit moves it to the end
        for (int i = footprints.size() - 1; i >= 0; i--) {
            JsonObject f = footprints.get(i);
            if (f.get("memberId").getAsInt() == member && f.get("newsId").getAsInt() == newsId
                    && f.get("appType").getAsString().equals(appType)) {
                footprints.remove(i);
            }
        }
        JsonObject it = items.get(newsId);
        JsonObject f = new JsonObject();
        f.addProperty("footprintId", nextFootprintId++);
        f.addProperty("memberId", member);
        f.addProperty("newsId", newsId);
        f.addProperty("title", r.has("title") ? r.str("title") : it == null ? "" : it.get("informationTitle").getAsString());
        f.addProperty("intro", r.has("intro") ? r.str("intro") : it == null ? "" : it.get("intro").getAsString());
        f.addProperty("thumbnail", r.has("thumbnail") ? r.str("thumbnail") : it == null ? "" : it.get("thumbnail").getAsString());
        f.addProperty("appType", appType);
        f.addProperty("platform", r.num("platform", 1));
        f.addProperty("starJson", starJson);
        f.addProperty("type", type);
        f.addProperty("time", now());
        footprints.add(f);
        return done("记录成功");
    }

    // ---------------- reads of the kept writes ----------------

    /** GET news/getComments?information_id=&kind=info|theme&page=&limit= : newest first. */
    private JsonObject getComments(Req r) throws ApiError {
        get(r);
        int id = item(r.num("information_id")).get("informationId").getAsInt();
        String kind = r.has("kind") ? r.str("kind") : "info";
        int page = r.num("page", 1);
        int limit = r.num("limit", 10);
        checkPaging(page, limit);
        int member = r.num("member_id", 0);
        List<JsonObject> list = commentsOf(kind, id);
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1 - (page - 1) * limit; i >= 0 && i > list.size() - 1 - page * limit; i--) {
            out.add(hotComment(list.get(i), member, false));
        }
        JsonObject o = ok(out);
        o.addProperty("total", list.size());
        return o;
    }

    /** GET news/getStarList?member_id=&page=&limit= : the member's stars, newest first. */
    private JsonObject getStarList(Req r) throws ApiError {
        return memberPage(r, stars, (s, member) -> {
            JsonObject it = items.get(s.get("informationId").getAsInt());
            if (it != null) s.add("information", info(it, member));
            return s;
        });
    }

    /** GET news/getFootprint?member_id=&page=&limit= : newest first. */
    private JsonObject getFootprint(Req r) throws ApiError {
        return memberPage(r, footprints, (f, member) -> f);
    }

    /** A page of the member's records, newest first, each a copy as show makes it, with the total. */
    private JsonObject memberPage(Req r, List<JsonObject> records,
                                  java.util.function.BiFunction<JsonObject, Integer, JsonObject> show) throws ApiError {
        get(r);
        int member = r.num("member_id");
        int page = r.num("page", 1);
        int limit = r.num("limit", 10);
        checkPaging(page, limit);
        List<JsonObject> mine = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).get("memberId").getAsInt() == member) mine.add(records.get(i));
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
            out.add(show.apply(mine.get(i).deepCopy(), member));
        }
        JsonObject o = ok(out);
        o.addProperty("total", mine.size());
        return o;
    }

    // =====================================================================================================
    // state helpers
    // =====================================================================================================

    private static void checkPaging(int page, int limit) throws ApiError {
        if (page < 1) throw new ApiError(400, "page 从1开始");
        if (limit < 1 || limit > 100) throw new ApiError(400, "limit 须在1到100之间");
    }

    /** The acting member: required and not 0 (guests cannot write). */
    private int memberOf(Req r) throws ApiError {
        int member = r.num("member_id");
        if (member < 0) throw new ApiError(400, "member_id 不正确");
        if (member == 0) throw new ApiError(401, "请先登录");
        return member;
    }

    private static String content(Req r) throws ApiError {
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new ApiError(400, "评论内容不能为空");
        if (content.length() > 500) throw new ApiError(400, "评论内容不能超过500字");
        return content;
    }

    private String nickname(int member) {
        JsonObject m = members.get(member);
        return m != null ? m.get("member_nickname").getAsString() : "用户" + member;
    }

    private JsonObject item(int informationId) throws ApiError {
        JsonObject it = items.get(informationId);
        if (it == null) throw new ApiError(404, "资讯不存在: " + informationId);
        return it;
    }

    private JsonObject channel(int plateId) {
        for (JsonObject c : channels) if (c.get("plateId").getAsInt() == plateId) return c;
        return null;
    }

    private JsonObject plate(int plateId) {
        for (JsonObject p : plates) if (p.get("plateId").getAsInt() == plateId) return p;
        return null;
    }

    /** Items of a channel (pinned first, then newest first) or of a sub plate (in its own order). */
    private List<JsonObject> itemsOf(int plateId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject p = plate(plateId);
        if (p != null) {
            for (JsonElement id : p.getAsJsonArray("informationIds")) {
                JsonObject it = items.get(id.getAsInt());
                if (it != null) out.add(it);
            }
            return out;
        }
        for (JsonObject it : items.values()) if (it.get("plateId").getAsInt() == plateId) out.add(it);
        out.sort((a, b) -> {
            int t = optInt(b, "top", 0) - optInt(a, "top", 0);
            return t != 0 ? t : b.get("time").getAsString().compareTo(a.get("time").getAsString());
        });
        return out;
    }

    private JsonArray pageOf(List<JsonObject> list, int page, int limit, int member) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < list.size() && i < page * limit; i++) out.add(info(list.get(i), member));
        return out;
    }

    /** An item as the app sees it: counters as they stand, the member's star, the live state as of now. */
    private JsonObject info(JsonObject it, int member) {
        JsonObject o = it.deepCopy();
        int id = it.get("informationId").getAsInt();
        o.addProperty("commentCount", commentsOf("info", id).size());
        JsonObject star = starOf("info", member, id);
        o.addProperty("starId", star == null ? 0 : star.get("starId").getAsInt());
        o.addProperty("starCount", starCount("info", id));
        JsonObject live = o.getAsJsonObject("moduleInfo");
        if (live != null) live.addProperty("status", liveStatus(live));
        return o;
    }

    /** 1 upcoming, 2 live, 3 over. */
    private static int liveStatus(JsonObject live) {
        String now = now();
        if (now.compareTo(live.get("startTime").getAsString()) < 0) return 1;
        if (now.compareTo(live.get("endTime").getAsString()) <= 0) return 2;
        return 3;
    }

    private JsonObject plateOut(JsonObject p, int member) {
        JsonObject o = p.deepCopy();
        o.remove("informationIds");
        o.remove("parentId");
        o.remove("matrixIds");
        JsonArray list = new JsonArray();
        for (JsonObject it : itemsOf(p.get("plateId").getAsInt())) list.add(info(it, member));
        o.add("serviceLists", list);
        JsonArray matrixList = new JsonArray();
        if (p.has("matrixIds")) {
            for (JsonElement id : p.getAsJsonArray("matrixIds")) {
                JsonObject m = matrices.get(id.getAsInt());
                if (m == null) continue;
                JsonObject mo = new JsonObject();
                mo.add("matrix_id", m.get("matrix_id"));
                mo.add("matrix_name", m.get("matrix_name"));
                mo.add("matrix_logo", m.get("matrix_logo"));
                matrixList.add(mo);
            }
        }
        o.add("matrixListInfos", matrixList);
        if (!o.has("topicList")) o.add("topicList", new JsonArray());
        return o;
    }

    private JsonObject comment(int commentId) {
        for (JsonObject c : comments) if (c.get("commentId").getAsInt() == commentId) return c;
        return null;
    }

    private List<JsonObject> commentsOf(String kind, int informationId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("informationId").getAsInt() == informationId && kind.equals(c.get("kind").getAsString())) out.add(c);
        }
        return out;
    }

    private JsonObject addComment(String kind, int informationId, int memberId, String content, int replyTo, String time) {
        JsonObject c = new JsonObject();
        c.addProperty("commentId", nextCommentId++);
        c.addProperty("kind", kind);
        c.addProperty("informationId", informationId);
        c.addProperty("memberId", memberId);
        c.addProperty("pid", replyTo);
        c.addProperty("commentContent", content);
        c.addProperty("time", time);
        comments.add(c);
        return c;
    }

    /** Likes a comment once per member; returns the likeId (the existing one when liked before). */
    private int likeComment(int commentId, int member) {
        Map<Integer, Integer> likes = commentLikes.computeIfAbsent(commentId, k -> new LinkedHashMap<>());
        Integer id = likes.get(member);
        if (id == null) {
            id = nextLikeId++;
            likes.put(member, id);
        }
        return id;
    }

    private int likeCount(JsonObject c) {
        Map<Integer, Integer> likes = commentLikes.get(c.get("commentId").getAsInt());
        return likes == null ? 0 : likes.size();
    }

    private JsonObject starOf(String kind, int member, int informationId) {
        if (member == 0) return null;
        for (JsonObject s : stars) {
            if (s.get("memberId").getAsInt() == member && s.get("informationId").getAsInt() == informationId
                    && kind.equals(s.get("kind").getAsString())) {
                return s;
            }
        }
        return null;
    }

    private int starCount(String kind, int informationId) {
        int n = 0;
        for (JsonObject s : stars) {
            if (s.get("informationId").getAsInt() == informationId && kind.equals(s.get("kind").getAsString())) n++;
        }
        return n;
    }

    private static int optInt(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // =====================================================================================================
    // weather (host weather.example, any path ending in getweather)
    // =====================================================================================================

    private static final String[] SKIES = {"晴", "多云", "阴", "小雨", "阵雨", "雷阵雨"};

    /** Weather computed from the area name: the same area always gets the same answer. */
    private JsonObject weather(Req r) throws ApiError {
        String area = r.text("area");
        // Every weather field is computed from the area name's hash, so the same area gets the
        // same answer on every call, unlike a real weather service, whose answer follows the
        // actual conditions. For example, a hash of 30 gives a temperature of 8 + 30 % 25 = 13.
        int h = Math.abs(area.hashCode());
        int temp = 8 + h % 25;
        JsonObject now = new JsonObject();
        now.addProperty("temperature", String.valueOf(temp));
        now.addProperty("weather", SKIES[(h / 25) % SKIES.length]);
        now.addProperty("wind_direction", new String[]{"东风", "南风", "西风", "北风"}[(h / 7) % 4]);
        now.addProperty("wind_power", (1 + h % 4) + "级");
        now.addProperty("humidity", (30 + h % 60) + "%");
        JsonObject weather = new JsonObject();
        weather.addProperty("area", area);
        weather.add("nowWeather", now);
        JsonObject data = new JsonObject();
        data.add("weather", weather);
        return okWith("dataBean", data);
    }

    // =====================================================================================================
    // images and pages
    // =====================================================================================================

    private static final int[] PALETTE = {0xD8322A, 0x2F80ED, 0x27AE60, 0xF2994A, 0x9B51E0, 0x56CCF2, 0x6FCF97, 0xEB5757};

    /** img/NAME.png: a small solid 320x180 PNG whose colour follows NAME. */
    private MockResponse png(String path) {
        if (!path.endsWith(".png")) return json(404, error(404, "图片不存在: /" + path));
        String name = path.substring(4, path.length() - 4);
        int rgb = PALETTE[Math.abs(name.hashCode()) % PALETTE.length];
        byte[] bytes = solidPng(320, 180, rgb);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(bytes));
    }

    static byte[] solidPng(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;   // bit depth
        ihdr[9] = 2;   // colour type RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    /** h5/news/ID.html (and h5/ad/ID.html): the article page; other h5 paths a plain page. */
    private MockResponse html(Req r) {
        String title = "青新闻";
        String body = "<p>" + r.path + "</p>";
        String[] parts = r.path.split("/");
        if (parts.length == 3 && (parts[1].equals("news") || parts[1].equals("ad")) && parts[2].endsWith(".html")) {
            try {
                JsonObject it = items.get(Integer.parseInt(parts[2].substring(0, parts[2].length() - 5)));
                if (it == null) return json(404, error(404, "文章不存在"));
                title = it.get("informationTitle").getAsString();
                body = "<p class=\"meta\">" + it.get("resource").getAsString() + " " + it.get("time").getAsString()
                        + "</p><img src=\"" + it.get("informationImg").getAsString() + "\" width=\"100%\"/><p>"
                        + it.get("intro").getAsString() + "</p>";
            } catch (NumberFormatException e) {
                return json(404, error(404, "文章不存在"));
            }
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody(page.replace("{base}", baseUrl));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
