// Political library (政库) for stubs/server: an entry's details and the news related to it.
package com.pelnelix.ventures.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GET news/getPoliticalDetails?used_id=: the library entry with that used_id (an item of a plate whose
 * templateConf.style is ZhengKuBinder) and, newest first, the other items carrying the same used_id
 * ({code, message, data: {used_id, informationTitle, thumbnail, keyWords, intro, list: [Information]}}).
 */
class TmPoliticalRoutes {

    private static final String LIBRARY_STYLE = "ZhengKuBinder";

    private final Map<Integer, JsonObject> items;
    private final List<JsonObject> plates;

    TmPoliticalRoutes(Map<Integer, JsonObject> items, List<JsonObject> plates) {
        this.items = items;
        this.plates = plates;
    }

    void register(Map<String, TmNewsServer.Handler> routes) {
        routes.put("news/getPoliticalDetails", this::details);
    }

    private JsonObject details(TmNewsServer.Req r) throws TmNewsServer.ApiError {
        if (!"GET".equals(r.method)) throw new TmNewsServer.ApiError(405, "请使用 GET 读取");
        int usedId = r.num("used_id");
        JsonObject entry = entry(usedId);
        if (entry == null) throw new TmNewsServer.ApiError(404, "政库条目不存在: " + usedId);
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject it : items.values()) {
            if (it != entry && usedId(it) == usedId) related.add(it);
        }
        related.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject it : related) {
            JsonObject o = it.deepCopy();
            if (!o.has("stateTime")) o.addProperty("stateTime", it.get("time").getAsString().substring(0, 10));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("used_id", usedId);
        for (String key : new String[]{"informationTitle", "thumbnail", "keyWords", "intro"}) {
            if (entry.has(key)) data.add(key, entry.get(key));
        }
        data.add("list", list);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }

    /** The first item with that used_id in a library plate. */
    private JsonObject entry(int usedId) {
        for (JsonObject p : plates) {
            JsonObject conf = p.getAsJsonObject("templateConf");
            if (conf == null || !LIBRARY_STYLE.equals(conf.get("style").getAsString())) continue;
            for (JsonElement id : p.getAsJsonArray("informationIds")) {
                JsonObject it = items.get(id.getAsInt());
                if (it != null && usedId(it) == usedId) return it;
            }
        }
        return null;
    }

    private static int usedId(JsonObject it) {
        JsonElement e = it.get("used_id");
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
