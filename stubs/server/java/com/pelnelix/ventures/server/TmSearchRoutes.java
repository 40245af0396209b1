// Search for stubs/server: result kinds and keyword search over the server's items, theme plates, services and the activities/goods of search.json.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
                    // not ads, nor the service entries that service plates show as items
                    if (num(it, "isAdv") != 1 && !"service".equals(str(it, "moduleName"))
                            && matches(words, it, "informationTitle", "intro", "keyWords")) {
                        out.add(it.deepCopy());
                    }
                }
                break;
            case "info_theme":
                // themes are the items shown in the theme plates (templateConf.style *Theme*)
                Set<JsonElement> themeIds = new LinkedHashSet<>();
                for (JsonObject p : plates) {
                    JsonObject template = p.getAsJsonObject("templateConf");
                    JsonArray ids = p.getAsJsonArray("informationIds");
                    if (template != null && ids != null && template.has("style")
                            && template.get("style").getAsString().toLowerCase(Locale.ROOT).contains("theme")) {
                        for (JsonElement id : ids) themeIds.add(id);
                    }
                }
                for (JsonObject it : items) {
                    if (themeIds.contains(it.get("informationId")) && matches(words, it, "informationTitle", "intro", "keyWords")) {
                        out.add(it.deepCopy());
                    }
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

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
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
