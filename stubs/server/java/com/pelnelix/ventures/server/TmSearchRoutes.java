// Search for stubs/server: result kinds and keyword search over the server's items, plates (themes), services and the activities/goods of search.json.
package com.pelnelix.ventures.server;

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
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GET news/getSearchItems: the result kinds the server holds entries of ({type, name}).
 * GET news/search?type=&keywords=&page=&limit=: entries of that kind whose texts hold every word of the keywords,
 * shaped as Information ({code, message, total, data}).
 */
class TmSearchRoutes {

    private static final String[][] KINDS = {
            {"info", "资讯"}, {"info_theme", "专题"}, {"activity", "活动"}, {"commodity", "商品"}, {"serve", "服务"}};

    private final Collection<JsonObject> items;
    private final List<JsonObject> plates;
    private final List<JsonObject> services;
    private final List<JsonObject> activities = new ArrayList<>();
    private final List<JsonObject> goods = new ArrayList<>();

    /** dataFile: data.json; the seed search.json is read from beside it when present. */
    TmSearchRoutes(File dataFile, Collection<JsonObject> items, List<JsonObject> plates, List<JsonObject> services) throws IOException {
        this.items = items;
        this.plates = plates;
        this.services = services;
        File seed = new File(dataFile.getAbsoluteFile().getParentFile(), "search.json");
        if (seed.isFile()) {
            try (Reader r = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
                JsonObject data = JsonParser.parseReader(r).getAsJsonObject();
                for (JsonElement e : data.getAsJsonArray("activities")) activities.add(e.getAsJsonObject());
                for (JsonElement e : data.getAsJsonArray("goods")) goods.add(e.getAsJsonObject());
            }
        }
    }

    void register(Map<String, TmNewsServer.Handler> routes) {
        routes.put("news/getSearchItems", this::searchItems);
        routes.put("news/search", this::search);
    }

    private JsonObject searchItems(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        if (!"GET".equals(r.method)) throw new TmNewsServer.ApiError(405, "请使用 GET 读取");
        JsonArray out = new JsonArray();
        for (String[] kind : KINDS) {
            if (entries(kind[0], new String[0]).isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("type", kind[0]);
            o.addProperty("name", kind[1]);
            out.add(o);
        }
        JsonObject o = result();
        o.add("data", out);
        return o;
    }

    private JsonObject search(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        if (!"GET".equals(r.method)) throw new TmNewsServer.ApiError(405, "请使用 GET 读取");
        String type = r.text("type");
        String[] words = r.text("keywords").toLowerCase(Locale.ROOT).split("\\s+");
        int page = r.num("page", 1);
        int limit = r.num("limit", 10);
        if (page < 1 || limit < 1 || limit > 100) throw new TmNewsServer.ApiError(400, "page 或 limit 不正确");
        boolean known = false;
        for (String[] kind : KINDS) known |= kind[0].equals(type);
        if (!known) throw new TmNewsServer.ApiError(400, "不支持的搜索类型: " + type);
        List<JsonObject> found = entries(type, words);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) data.add(found.get(i));
        JsonObject o = result();
        o.addProperty("total", found.size());
        o.add("data", data);
        return o;
    }

    /** The entries of a kind that match all words (no words: all entries), as Information. */
    private List<JsonObject> entries(String type, String[] words) {
        List<JsonObject> out = new ArrayList<>();
        switch (type) {
            case "info":
                for (JsonObject it : items) {
                    if (num(it, "isAdv") != 1 && matches(words, it, "informationTitle", "intro", "keyWords")) out.add(it.deepCopy());
                }
                break;
            case "info_theme":
                // a theme is a plate with its own items: it matches by its name or by one of its items
                for (JsonObject p : plates) {
                    JsonArray ids = p.getAsJsonArray("informationIds");
                    List<JsonObject> its = new ArrayList<>();
                    for (JsonObject it : items) {
                        if (ids != null && ids.contains(it.get("informationId"))) its.add(it);
                    }
                    if (its.isEmpty()) continue;
                    boolean hit = matches(words, p, "plateName");
                    for (JsonObject it : its) hit |= matches(words, it, "informationTitle", "intro");
                    if (!hit) continue;
                    JsonObject o = new JsonObject();
                    o.add("informationId", p.get("plateId"));
                    o.add("plateId", p.get("plateId"));
                    o.add("informationTitle", p.get("plateName"));
                    o.addProperty("intro", its.get(0).get("informationTitle").getAsString());
                    o.add("thumbnail", its.get(0).get("thumbnail"));
                    o.addProperty("resource", "共" + its.size() + "篇");
                    out.add(o);
                }
                break;
            case "activity":
                for (JsonObject a : activities) {
                    if (matches(words, a, "title", "intro", "place")) {
                        out.add(shape(a, "title", a.get("place").getAsString(), a.get("time").getAsString()));
                    }
                }
                break;
            case "commodity":
                for (JsonObject g : goods) {
                    if (matches(words, g, "name", "intro")) out.add(shape(g, "name", "¥" + g.get("price").getAsString(), ""));
                }
                break;
            case "serve":
                for (JsonObject s : services) {
                    if (matches(words, s, "serviceName", "service_intro")) {
                        JsonObject o = new JsonObject();
                        o.add("informationId", s.get("serviceId"));
                        o.add("informationTitle", s.get("serviceName"));
                        o.add("intro", s.get("service_intro"));
                        o.add("thumbnail", s.get("icon"));
                        out.add(o);
                    }
                }
                break;
            default:
                break;
        }
        return out;
    }

    private static JsonObject shape(JsonObject e, String titleKey, String intro, String time) {
        JsonObject o = new JsonObject();
        o.add("informationId", e.get("id"));
        o.add("informationTitle", e.get(titleKey));
        o.addProperty("intro", intro);
        o.addProperty("time", time);
        o.add("thumbnail", e.get("thumbnail"));
        o.add("h5url", e.get("url"));
        return o;
    }

    private static boolean matches(String[] words, JsonObject o, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (o.has(key) && o.get(key).isJsonPrimitive()) text.append(o.get(key).getAsString()).append('\n');
        }
        String lower = text.toString().toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (!w.isEmpty() && !lower.contains(w)) return false;
        }
        return true;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static JsonObject result() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "success");
        return o;
    }
}
