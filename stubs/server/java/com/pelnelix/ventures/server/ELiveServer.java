// Stand-in backend for the live rooms (the SaaS live API and its WebSocket hub), served by TmNewsServer, seeded from stubs/server/elive.json.
package com.pelnelix.ventures.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The live-room (SaaS) API that com.ixnevex.fc.android.elive.network.SaasApi calls, on the same server as the news
 * API (the app config's saas_domain is "{base}"), and the WebSocket hub at {@link #WS_PATH}.
 * <p>
 * Every SaaS request must carry the app config's access_key header; the user is the one whose token the "token"
 * header holds (none: a guest). Answers are {code, msg, data}; room status (1 pending, 2 live, 3 replay) comes from
 * the room's start/end time. Comments, likes, follows, gifts, shares, reports and online sessions (addClick/hearts,
 * alive for {@link #SESSION_ALIVE_MS}) are kept and show in later reads.
 * <p>
 * Hub: on connect the server sends {"type":"bind","client_id":..}; every client frame is Base64 of a JSON object.
 * {"type":"bind","room_id":..,"unit":..,"user_id":..} binds the connection to a room's unit ("live" or "imgtxt") and
 * is answered with bind_done; {"type":"unit_broadcast","data":..} is relayed as {"type":"unit_broadcast","data":..}
 * to every connection bound to the sender's room and unit, the sender included.
 */
public class ELiveServer {

    public static final String WS_PATH = "elive/ws";
    static final long SESSION_ALIVE_MS = 90_000;

    private final TmNewsServer news;
    private final String accessKey;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    // ---- state ----
    private final JsonObject config;
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<Long, JsonObject> users = new HashMap<>();
    private final Map<Long, JsonObject> livers = new HashMap<>();
    private final Map<Long, JsonObject> gifts = new LinkedHashMap<>();
    private final Map<Long, JsonObject> rooms = new LinkedHashMap<>();
    /** room id -> comments, oldest first: {id, user_id, user_name, user_portrait, content, is_admin, status, create_time} */
    private final Map<Long, List<JsonObject>> comments = new HashMap<>();
    /** room id -> like posts {like_num, user_id, time} */
    private final Map<Long, List<JsonObject>> likes = new HashMap<>();
    /** matrixid -> user ids following */
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    /** room id -> (user id -> gxd given there) */
    private final Map<Long, Map<Long, Integer>> contributions = new HashMap<>();
    /** request_id -> {room, uuid, user_id, last} */
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, JsonObject> shopGoods = new HashMap<>();
    private final Map<String, List<JsonObject>> carts = new HashMap<>();
    private final Map<Long, Integer> shares = new HashMap<>();
    private final List<HubClient> hubClients = new CopyOnWriteArrayList<>();
    private long nextCommentId = 1;
    private int nextSessionId = 1;
    private int nextClientId = 1;

    ELiveServer(TmNewsServer news, File dataFile, String accessKey) throws IOException {
        this.news = news;
        this.accessKey = accessKey;
        JsonObject data;
        try (Reader r = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        config = data.getAsJsonObject("config");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("id").getAsLong(), u);
            usersByToken.put(u.get("token").getAsString(), u);
        }
        for (JsonElement e : data.getAsJsonArray("livers")) {
            livers.put(e.getAsJsonObject().get("matrixid").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("shop")) shopGoods.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("gifts")) gifts.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            long id = room.get("id").getAsLong();
            rooms.put(id, room);
            comments.put(id, new ArrayList<>());
            if (room.has("comments")) {
                for (JsonElement c : room.remove("comments").getAsJsonArray()) {
                    JsonObject seed = c.getAsJsonObject();
                    addComment(id, users.get(seed.get("user_id").getAsLong()), seed.get("content").getAsString(),
                            seed.get("time").getAsString());
                }
            }
        }
    }

    /** The answer when the request is for the live API or the hub, else null. */
    MockResponse dispatch(TmNewsServer.Req r, RecordedRequest request) {
        if (WS_PATH.equals(r.path)) return new MockResponse().withWebSocketUpgrade(new HubClient());
        if (r.path.startsWith("addons/shopro/")) return shop(r, request);
        if (!r.path.startsWith("live/api/") && !r.path.startsWith("member/api/presents/")
                && !r.path.startsWith("operate/api/share/")) {
            return null;
        }
        try {
            synchronized (this) {
                if (!accessKey.equals(request.getHeader("access_key"))) {
                    throw new TmNewsServer.ApiError(401, "access_key 无效");
                }
                JsonObject user = usersByToken.get(request.getHeader("token"));
                JsonObject out = route(r, user);
                if (out == null) return json(404, error(404, "接口不存在: /" + r.path));
                return json(200, out);
            }
        } catch (TmNewsServer.ApiError e) {
            return json(200, error(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            return json(500, error(500, "服务器内部错误: " + e));
        }
    }

    private JsonObject route(TmNewsServer.Req r, JsonObject user) throws TmNewsServer.ApiError {
        String p = r.path;
        switch (p) {
            case "live/api/index/slideList": return slideList(r);
            case "live/api/index/comment": return commentList(r);
            case "live/api/presents/list": return ok(all(gifts.values()));
            case "live/api/index/getLineUser": return lineUsers(r);
            case "live/api/index/imgtxt": return imgTxt(r);
            case "live/api/userlive/comment": return addComment(r, user);
            case "live/api/presents/spend": return spend(r, user);
            case "live/api/index/getLiveStatus": return liveStatus(r);
            case "live/api/index/getLiveAction2": return ok(optArray(room(r, "id"), "actions"));
            case "member/api/presents/config": return ok(config.deepCopy());
            case "live/api/presents/getMyInfo": return ok(userInfo(login(user)));
            case "live/api/presents/liverInfo": return liverInfo(r, user);
            case "live/api/presents/follow": return follow(r, user);
            case "live/api/UserLive/like": return like(r, user);
            case "live/api/index/hearts": return hearts(r);
            case "live/api/userlive/getQnRoomToken": return rtcToken(r, user);
            case "live/api/index/liveGoods": return goods(r);
            case "live/api/index/liveList": return liveList(r);
            case "operate/api/share/save": return share(r);
            case "live/api/presents/spendSort": return spendSort(r);
            case "live/api/presents/report": return report(r, user);
            // a read of what the like posts keep, not called by the app
            case "live/api/index/likeLog": return ok(all(likesOf(room(r, "live_id"))));
            default:
                break;
        }
        if (p.startsWith("live/api/index/addClick/")) return addClick(r, user, tail(p));
        if (p.startsWith("live/api/presents/userInfo/")) return otherUserInfo(tail(p));
        if (p.startsWith("live/api/index/")) return roomDetails(tail(p));
        return null;
    }

    // =====================================================================================================
    // rooms
    // =====================================================================================================

    private JsonObject roomDetails(long id) throws TmNewsServer.ApiError {
        JsonObject room = rooms.get(id);
        if (room == null) throw new TmNewsServer.ApiError(404, "直播间不存在: " + id);
        room.addProperty("view_count", room.get("view_count").getAsInt() + 1);
        JsonObject out = room.deepCopy();
        for (String k : new String[]{"actions", "goods", "imgtxt", "plate_id"}) out.remove(k);
        out.addProperty("status", status(room));
        JsonObject liver = livers.get(room.get("matrixid").getAsLong());
        out.addProperty("liver_name", liver == null ? "" : liver.get("name").getAsString());
        out.addProperty("liver_img", liver == null ? "" : liver.get("portrait").getAsString());
        return ok(out);
    }

    /** Rooms of the plate (all rooms without one), the one given as platelive_id first. */
    private JsonObject slideList(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        long plate = r.has("plate_id") ? longOf(r, "plate_id") : 0;
        long first = r.has("platelive_id") ? longOf(r, "platelive_id") : 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject room : rooms.values()) {
            if (plate != 0 && room.get("plate_id").getAsLong() != plate) continue;
            JsonObject o = new JsonObject();
            o.add("id", room.get("id"));
            o.add("live_cover", room.get("live_cover"));
            if (room.get("id").getAsLong() == first) list.add(0, o); else list.add(o);
        }
        JsonObject page = page(list, r, 10);
        page.addProperty("total", list.size());
        page.remove("total_page");
        return ok(page);
    }

    private JsonObject liveList(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        List<JsonObject> list = new ArrayList<>();
        for (String s : r.str("ids").split(",")) {
            JsonObject room = s.trim().isEmpty() ? null : rooms.get(Long.parseLong(s.trim()));
            if (room == null) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "live_cover"}) o.add(k, room.get(k));
            o.addProperty("status", status(room));
            list.add(o);
        }
        return ok(page(list, r, 100));
    }

    private JsonObject liveStatus(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        JsonObject o = new JsonObject();
        o.addProperty("status", status(room(r, "id")));
        return ok(o);
    }

    private JsonObject goods(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        return ok(page(roomEntries(room(r, "live_id"), "goods"), r, 100));
    }

    private JsonObject imgTxt(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        return ok(page(roomEntries(room(r, "id"), "imgtxt"), r, 20));
    }

    /** Copies of the room's entries under key, each with the room's id as live_id. */
    private static List<JsonObject> roomEntries(JsonObject room, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : optArray(room, key)) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.add("live_id", room.get("id"));
            list.add(entry);
        }
        return list;
    }

    private JsonObject rtcToken(TmNewsServer.Req r, JsonObject user) throws TmNewsServer.ApiError {
        login(user);
        JsonObject room = room(r, "id");
        JsonObject auth = room.getAsJsonObject("auth_config");
        JsonElement connect = auth == null ? null : auth.get("show_liver_connect");
        if (connect == null || !(connect.getAsJsonPrimitive().isBoolean() ? connect.getAsBoolean() : connect.getAsInt() == 1)) {
            throw new TmNewsServer.ApiError(403, "本场直播未开启连麦");
        }
        return ok(new com.google.gson.JsonPrimitive("rtc-" + room.get("id").getAsLong() + "-" + user.get("id").getAsLong()));
    }

    /** 1 before start_time, 2 until end_time, 3 after it. */
    private static int status(JsonObject room) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        try {
            long now = System.currentTimeMillis();
            if (now < f.parse(room.get("start_time").getAsString()).getTime()) return 1;
            return now <= f.parse(room.get("end_time").getAsString()).getTime() ? 2 : 3;
        } catch (ParseException e) {
            return 3;
        }
    }

    // =====================================================================================================
    // comments, likes, online
    // =====================================================================================================

    /** Newest first by page ("up": page 1 is the latest), each page oldest first. */
    private JsonObject commentList(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        List<JsonObject> all = comments.get(room(r, "live_id").get("id").getAsLong());
        int page = r.num("page", 1);
        int limit = r.num("limit", 20);
        if (page < 1 || limit < 1) throw new TmNewsServer.ApiError(400, "分页参数不正确");
        int end = Math.max(0, all.size() - (page - 1) * limit);
        JsonObject o = new JsonObject();
        o.add("data", all(all.subList(Math.max(0, end - limit), end)));
        o.addProperty("total_page", (all.size() + limit - 1) / limit);
        return ok(o);
    }

    private JsonObject addComment(TmNewsServer.Req r, JsonObject user) throws TmNewsServer.ApiError {
        post(r);
        login(user);
        long roomId = room(r, "id").get("id").getAsLong();
        String content = r.text("content");
        if (content.length() > 100) throw new TmNewsServer.ApiError(400, "评论不能超过100字");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(new Date());
        return ok(addComment(roomId, user, content, now).deepCopy());
    }

    private JsonObject addComment(long roomId, JsonObject user, String content, String time) {
        JsonObject c = new JsonObject();
        c.addProperty("id", nextCommentId++);
        c.add("user_id", user.get("id"));
        c.add("user_name", user.get("name"));
        c.add("user_portrait", user.get("portrait"));
        c.addProperty("content", content);
        c.addProperty("is_admin", user.has("is_admin") ? user.get("is_admin").getAsInt() : 0);
        c.addProperty("status", 1);
        c.addProperty("create_time", time);
        comments.get(roomId).add(c);
        return c;
    }

    private JsonObject like(TmNewsServer.Req r, JsonObject user) throws TmNewsServer.ApiError {
        post(r);
        JsonObject room = room(r, "id");
        int n = r.num("like_num");
        if (n < 1) throw new TmNewsServer.ApiError(400, "like_num 必须大于0");
        room.addProperty("favour_count", room.get("favour_count").getAsInt() + n);
        JsonObject entry = new JsonObject();
        entry.addProperty("like_num", n);
        entry.addProperty("user_id", user == null ? 0 : user.get("id").getAsLong());
        entry.addProperty("time", System.currentTimeMillis());
        likesOf(room).add(entry);
        return ok(null);
    }

    private List<JsonObject> likesOf(JsonObject room) {
        return likes.computeIfAbsent(room.get("id").getAsLong(), k -> new ArrayList<>());
    }

    /** Opens an online session for this device in the room. */
    private JsonObject addClick(TmNewsServer.Req r, JsonObject user, long roomId) throws TmNewsServer.ApiError {
        post(r);
        if (!rooms.containsKey(roomId)) throw new TmNewsServer.ApiError(404, "直播间不存在: " + roomId);
        String uuid = r.text("uuid");
        String id = "hb" + nextSessionId++;
        JsonObject s = new JsonObject();
        s.addProperty("room", roomId);
        s.addProperty("uuid", uuid);
        s.addProperty("user_id", user == null ? 0 : user.get("id").getAsLong());
        s.addProperty("last", System.currentTimeMillis());
        sessions.put(id, s);
        JsonObject o = new JsonObject();
        o.addProperty("request_id", id);
        return ok(o);
    }

    private JsonObject hearts(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        post(r);
        JsonObject s = sessions.get(r.str("request_id"));
        if (s == null || s.get("room").getAsLong() != longOf(r, "live_id") || !s.get("uuid").getAsString().equals(r.str("uuid"))) {
            throw new TmNewsServer.ApiError(404, "会话不存在");
        }
        s.addProperty("last", System.currentTimeMillis());
        return ok(null);
    }

    /** Devices with a session alive in the room; the signed-in users among them, latest first. */
    private JsonObject lineUsers(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        long roomId = room(r, "live_id").get("id").getAsLong();
        long now = System.currentTimeMillis();
        Set<String> devices = new LinkedHashSet<>();
        Set<Long> userIds = new LinkedHashSet<>();
        List<JsonObject> alive = new ArrayList<>(sessions.values());
        for (int i = alive.size() - 1; i >= 0; i--) {
            JsonObject s = alive.get(i);
            if (s.get("room").getAsLong() != roomId || now - s.get("last").getAsLong() > SESSION_ALIVE_MS) continue;
            devices.add(s.get("uuid").getAsString());
            long uid = s.get("user_id").getAsLong();
            if (users.containsKey(uid)) userIds.add(uid);
        }
        List<JsonObject> list = new ArrayList<>();
        for (long uid : userIds) {
            JsonObject u = users.get(uid);
            JsonObject o = new JsonObject();
            o.add("user_id", u.get("id"));
            o.add("user_name", u.get("name"));
            o.add("user_head", u.get("portrait"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("user_list", page(list, r, 50).get("data"));
        o.addProperty("online_num", devices.size());
        return ok(o);
    }

    // =====================================================================================================
    // people, gifts
    // =====================================================================================================

    private static JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "portrait", "user_level", "send_gxd"}) o.add(k, u.get(k));
        o.addProperty("matrixid", 0);
        return o;
    }

    private JsonObject otherUserInfo(long id) throws TmNewsServer.ApiError {
        JsonObject u = users.get(id);
        if (u == null) throw new TmNewsServer.ApiError(404, "用户不存在: " + id);
        return ok(userInfo(u));
    }

    private JsonObject liverInfo(TmNewsServer.Req r, JsonObject user) throws TmNewsServer.ApiError {
        long matrixId = longOf(r, "matrixid");
        JsonObject liver = livers.get(matrixId);
        if (liver == null) throw new TmNewsServer.ApiError(404, "主播不存在: " + matrixId);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "portrait", "liver_level", "get_gxd", "matrixid"}) o.add(k, liver.get(k));
        Set<Long> fans = follows.getOrDefault(matrixId, new LinkedHashSet<>());
        o.addProperty("fans_num", liver.get("fans_num").getAsInt() + fans.size());
        o.addProperty("is_follow", user != null && fans.contains(user.get("id").getAsLong()) ? 1 : 0);
        return ok(o);
    }

    private JsonObject follow(TmNewsServer.Req r, JsonObject user) throws TmNewsServer.ApiError {
        post(r);
        login(user);
        long matrixId = longOf(r, "matrixid");
        if (!livers.containsKey(matrixId)) throw new TmNewsServer.ApiError(404, "主播不存在: " + matrixId);
        int status = r.num("status");
        Set<Long> fans = follows.computeIfAbsent(matrixId, k -> new LinkedHashSet<>());
        if (status == 1) fans.add(user.get("id").getAsLong());
        else if (status == 0) fans.remove(user.get("id").getAsLong());
        else throw new TmNewsServer.ApiError(400, "status 只能是 0 或 1");
        return ok(null);
    }

    /** Gives presents_num of a gift: the price times the number goes to the giver's, the anchor's and the room's gxd. */
    private JsonObject spend(TmNewsServer.Req r, JsonObject user) throws TmNewsServer.ApiError {
        post(r);
        login(user);
        JsonObject gift = gifts.get(longOf(r, "presents_id"));
        if (gift == null) throw new TmNewsServer.ApiError(404, "礼物不存在");
        int num = r.num("presents_num");
        if (num < 1) throw new TmNewsServer.ApiError(400, "presents_num 必须大于0");
        JsonObject room = room(r, "live_id");
        int add = gift.get("price").getAsInt() * num;
        user.addProperty("send_gxd", user.get("send_gxd").getAsInt() + add);
        JsonObject liver = livers.get(room.get("matrixid").getAsLong());
        if (liver != null) liver.addProperty("get_gxd", liver.get("get_gxd").getAsInt() + add);
        contributions.computeIfAbsent(room.get("id").getAsLong(), k -> new LinkedHashMap<>())
                .merge(user.get("id").getAsLong(), add, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("add_gxd", add);
        return ok(o);
    }

    /** Givers in the room, most gxd first; send_gxd is what they gave there. */
    private JsonObject spendSort(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        JsonObject room = room(r, "live_id");
        List<Map.Entry<Long, Integer>> ranking = new ArrayList<>(
                contributions.getOrDefault(room.get("id").getAsLong(), new HashMap<>()).entrySet());
        ranking.sort((a, b) -> b.getValue() - a.getValue());
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : ranking) {
            JsonObject o = userInfo(users.get(e.getKey()));
            o.addProperty("send_gxd", e.getValue());
            list.add(o);
        }
        JsonObject page = page(list, r, 100);
        page.addProperty("total", list.size());
        page.remove("total_page");
        return ok(page);
    }

    private JsonObject report(TmNewsServer.Req r, JsonObject user) throws TmNewsServer.ApiError {
        post(r);
        login(user);
        long target = longOf(r, "user_id");
        if (!users.containsKey(target) && target != 0) throw new TmNewsServer.ApiError(404, "用户不存在: " + target);
        JsonObject o = new JsonObject();
        o.add("from", user.get("id"));
        o.addProperty("user_id", target);
        reports.add(o);
        return ok(null);
    }

    private JsonObject share(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        long id = longOf(r, "id");
        shares.merge(id, 1, Integer::sum);
        return ok(null);
    }

    // =====================================================================================================
    // shop (the goods' store_goods_id; SKUs and prices in elive.json "shop")
    // =====================================================================================================

    private synchronized MockResponse shop(TmNewsServer.Req r, RecordedRequest request) {
        try {
            if (r.path.equals("addons/shopro/goods/detail")) {
                JsonObject g = shopGoods.get(r.str("id"));
                if (g == null) throw new TmNewsServer.ApiError(404, "商品不存在: " + r.str("id"));
                return json(200, ok(g.deepCopy()));
            }
            if (r.path.equals("addons/shopro/cart/add")) {
                post(r);
                JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
                String owner = request.getHeader("token") == null ? "guest" : request.getHeader("token");
                for (JsonElement e : body.getAsJsonArray("goods_list")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject g = shopGoods.get(item.get("goods_id").getAsString());
                    if (g == null) throw new TmNewsServer.ApiError(404, "商品不存在");
                    boolean known = false;
                    for (JsonElement p : g.getAsJsonArray("sku_price")) {
                        known |= p.getAsJsonObject().get("id").getAsInt() == item.get("sku_price_id").getAsInt();
                    }
                    if (!known) throw new TmNewsServer.ApiError(400, "规格不存在");
                    if (item.get("goods_num").getAsInt() < 1) throw new TmNewsServer.ApiError(400, "数量必须大于0");
                    carts.computeIfAbsent(owner, k -> new ArrayList<>()).add(item);
                }
                return json(200, ok(null));
            }
            if (r.path.equals("addons/shopro/cart/index")) {
                String owner = request.getHeader("token") == null ? "guest" : request.getHeader("token");
                return json(200, ok(all(carts.getOrDefault(owner, new ArrayList<>()))));
            }
            return json(404, error(404, "接口不存在: /" + r.path));
        } catch (TmNewsServer.ApiError e) {
            return json(200, error(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            return json(200, error(400, "请求不正确: " + e));
        }
    }

    // =====================================================================================================
    // hub
    // =====================================================================================================

    private final class HubClient extends WebSocketListener {
        final String clientId = "c" + nextClient();
        volatile WebSocket socket;
        volatile long room;
        volatile String unit;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            hubClients.add(this);
            JsonObject bind = new JsonObject();
            bind.addProperty("type", "bind");
            bind.addProperty("client_id", clientId);
            webSocket.send(bind.toString());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject msg;
            try {
                msg = JsonParser.parseString(new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (RuntimeException e) {
                return; // not Base64 of a JSON object: dropped
            }
            String type = msg.has("type") ? msg.get("type").getAsString() : "";
            if ("bind".equals(type) && msg.has("room_id")) {
                room = msg.get("room_id").getAsLong();
                unit = msg.has("unit") ? msg.get("unit").getAsString() : "live";
                JsonObject done = new JsonObject();
                done.addProperty("type", "bind_done");
                done.addProperty("client_id", clientId);
                webSocket.send(done.toString());
            } else if ("unit_broadcast".equals(type) && unit != null && msg.has("data")) {
                broadcast(room, unit, msg.get("data").getAsString());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            hubClients.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            hubClients.remove(this);
        }
    }

    private synchronized int nextClient() {
        return nextClientId++;
    }

    /** Sends data to every connection bound to the room's unit. */
    void broadcast(long room, String unit, String data) {
        JsonObject out = new JsonObject();
        out.addProperty("type", "unit_broadcast");
        out.addProperty("data", data);
        String text = out.toString();
        for (HubClient c : hubClients) {
            if (c.room == room && unit.equals(c.unit)) c.socket.send(text);
        }
    }

    // =====================================================================================================
    // helpers
    // =====================================================================================================

    private JsonObject room(TmNewsServer.Req r, String param) throws TmNewsServer.ApiError {
        long id = longOf(r, param);
        JsonObject room = rooms.get(id);
        if (room == null) throw new TmNewsServer.ApiError(404, "直播间不存在: " + id);
        return room;
    }

    private static long longOf(TmNewsServer.Req r, String name) throws TmNewsServer.ApiError {
        if (!r.has(name)) throw new TmNewsServer.ApiError(400, "缺少参数 " + name);
        try {
            return Long.parseLong(r.str(name).trim());
        } catch (NumberFormatException e) {
            throw new TmNewsServer.ApiError(400, "参数 " + name + " 必须是整数");
        }
    }

    private static long tail(String path) throws TmNewsServer.ApiError {
        String id = path.substring(path.lastIndexOf('/') + 1);
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            throw new TmNewsServer.ApiError(404, "接口不存在: /" + path);
        }
    }

    private static JsonObject login(JsonObject user) throws TmNewsServer.ApiError {
        if (user == null) throw new TmNewsServer.ApiError(401, "请先登录");
        return user;
    }

    private static void post(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        if (!"POST".equals(r.method)) throw new TmNewsServer.ApiError(405, "请使用 POST 提交");
    }

    private static JsonArray optArray(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    private static JsonArray all(Iterable<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    /** {data: the page's items, total_page} */
    private static JsonObject page(List<JsonObject> list, TmNewsServer.Req r, int defLimit) throws TmNewsServer.ApiError {
        int page = r.num("page", 1);
        int limit = r.num("limit", defLimit);
        if (page < 1 || limit < 1) throw new TmNewsServer.ApiError(400, "分页参数不正确");
        int from = Math.min(list.size(), (page - 1) * limit);
        JsonObject o = new JsonObject();
        o.add("data", all(list.subList(from, Math.min(list.size(), from + limit))));
        o.addProperty("total_page", (list.size() + limit - 1) / limit);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private MockResponse json(int status, JsonObject o) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(o).replace("{base}", news.url()));
    }
}
