/*
 * Part of the stand-in for the portal's backend (see PortalServer): the app's data, stubs/portal/app.json,
 * kept and changed in memory, with the helpers the app's routes share (AppRoutes, MediaLiveRoutes,
 * UserRoutes): template expansion, look-ups, paging, the entity shapes the app reads, and the check of
 * the "token" header.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import portal.PortalServer.Req;
import portal.PortalServer.Resp;

final class AppData {
    /** Article.pubtime: ISO-8601 with offset (the app also reads articles with a default Gson). */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    /** Comment.createtime and subject menu times: the portal's plain 24-hour form. */
    static final DateTimeFormatter PLAIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final List<String> ART_KEYS = Arrays.asList("id", "divcol", "title", "source", "author",
            "covers", "pubtime", "ordertime", "readedNum", "approveNum", "commentNum", "collectNum", "style", "type",
            "url", "urlType", "timeLong", "approved", "collected", "picWidth", "picHeight");
    private static final List<String> TIME_KEYS = Arrays.asList("pubtime", "createtime", "time");

    /** Writes config values as JSON text, '=' and '&' of links kept as they are. */
    private static final Gson TEXT = new GsonBuilder().disableHtmlEscaping().create();

    final JsonObject db;

    /** A request refused (by its token, or for a missing item); resp is the answer. */
    static final class Denied extends Exception {
        private static final long serialVersionUID = 1L;
        final Resp resp;

        Denied(Resp resp) {
            super(null, null, false, false);
            this.resp = resp;
        }
    }

    AppData(JsonObject db) {
        this.db = db;
        for (Map.Entry<String, JsonElement> e : db.entrySet()) {
            if (e.getValue().isJsonArray()) {
                e.setValue(expand(e.getValue().getAsJsonArray()));
            }
        }
        // The paging cursor of articles and of the elements mixed into channel lists is their time.
        for (String name : new String[]{"articles", "channelElements"}) {
            for (JsonObject o : items(name)) {
                String time = str(o, o.has("pubtime") ? "pubtime" : "time");
                o.addProperty("ordertime", OffsetDateTime.parse(time, ISO).toInstant().toEpochMilli());
            }
        }
    }

    /** Registers a route; one request at a time touches the data. */
    void on(PortalServer s, String path, PortalServer.Route route) {
        s.route(path, req -> {
            synchronized (db) {
                try {
                    return route.handle(req);
                } catch (Denied d) {
                    return d.resp;
                }
            }
        });
    }

    static Denied denied(int code, String msg) {
        return new Denied(Resp.code(code, msg));
    }

    /** The HTTP 404 the app reads as ErrResult for an article that does not exist. */
    static Denied noArticle() {
        JsonObject body = new JsonObject();
        body.addProperty("message", "文章不存在");
        return new Denied(Resp.http(404, body));
    }

    // ---- template expansion ----

    /**
     * An item {"_repeat": N, ...} stands for N items: "{n}" in strings becomes n (1..N, plus "_offset"),
     * a numeric "id" counts up by one and other numbers by their "_step", "_cycle" lists give the i-th
     * value in turn, and the times (pubtime, createtime, time) move by "_minutes" per item.
     */
    static JsonArray expand(JsonArray in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("_repeat")) {
                out.add(e);
                continue;
            }
            JsonObject t = e.getAsJsonObject();
            int count = t.get("_repeat").getAsInt();
            int offset = num(t, "_offset", 0);
            long minutes = num(t, "_minutes", 0);
            JsonObject step = t.has("_step") ? t.getAsJsonObject("_step") : new JsonObject();
            JsonObject cycle = t.has("_cycle") ? t.getAsJsonObject("_cycle") : new JsonObject();
            for (int i = 0; i < count; i++) {
                String n = String.valueOf(i + 1 + offset);
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> f : t.entrySet()) {
                    if (!f.getKey().startsWith("_")) {
                        o.add(f.getKey(), f.getValue().deepCopy());
                    }
                }
                for (Map.Entry<String, JsonElement> f : cycle.entrySet()) {
                    JsonArray values = f.getValue().getAsJsonArray();
                    o.add(f.getKey(), values.get(i % values.size()).deepCopy());
                }
                for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                    String k = f.getKey();
                    JsonElement v = f.getValue();
                    if (!v.isJsonPrimitive()) {
                        continue;
                    }
                    JsonPrimitive p = v.getAsJsonPrimitive();
                    if (p.isString()) {
                        String s = p.getAsString().replace("{n}", n);
                        if (minutes != 0 && TIME_KEYS.contains(k)) {
                            s = shift(s, minutes * i);
                        }
                        f.setValue(new JsonPrimitive(s));
                    } else if (p.isNumber() && (k.equals("id") || step.has(k))) {
                        long by = step.has(k) ? step.get(k).getAsLong() : 1;
                        f.setValue(new JsonPrimitive(p.getAsLong() + by * i));
                    }
                }
                out.add(o);
            }
        }
        return out;
    }

    private static String shift(String time, long minutes) {
        if (time.contains("T")) {
            return OffsetDateTime.parse(time, ISO).plusMinutes(minutes).format(ISO);
        }
        return LocalDateTime.parse(time, PLAIN).plusMinutes(minutes).format(PLAIN);
    }

    // ---- look-ups ----

    List<JsonObject> items(String name) {
        List<JsonObject> out = new ArrayList<>();
        if (db.has(name)) {
            for (JsonElement e : db.getAsJsonArray(name)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The item of array name whose "id" is id (compared as text), or null. */
    JsonObject find(String name, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject o : items(name)) {
            if (id.equals(str(o, "id"))) {
                return o;
            }
        }
        return null;
    }

    JsonObject map(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonObject());
        }
        return db.getAsJsonObject(name);
    }

    /** The array kept under key in map name (created empty when absent). */
    JsonArray list(String name, String key) {
        JsonObject m = map(name);
        if (!m.has(key)) {
            m.add(key, new JsonArray());
        }
        return m.getAsJsonArray(key);
    }

    /** Adds value to array when absent, else removes it; true when it is now present. */
    static boolean toggle(JsonArray array, JsonElement value) {
        if (array.remove(value)) {
            return false;
        }
        array.add(value);
        return true;
    }

    /** The articles of a channel, newest first. */
    List<JsonObject> channelArts(int channel) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : items("articles")) {
            if (num(a, "channel", -1) == channel) {
                out.add(a);
            }
        }
        return newestFirst(out);
    }

    static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparingLong((JsonObject a) -> a.get("ordertime").getAsLong())
                .thenComparingLong(a -> a.get("id").getAsLong()).reversed());
        return list;
    }

    // ---- shapes the app reads ----

    /**
     * An Article as the app reads it; approved is the state of user (null: none). detail adds the html
     * content (the article's own, else the data's "articleContent" template).
     */
    JsonObject art(JsonObject a, String user, boolean detail) {
        JsonObject o = new JsonObject();
        for (String k : ART_KEYS) {
            if (a.has(k)) {
                o.add(k, a.get(k).deepCopy());
            }
        }
        long id = a.get("id").getAsLong();
        o.addProperty("divcol", divcol(a));
        defaultNum(o, "style", 0);
        defaultNum(o, "type", 1);
        defaultNum(o, "readedNum", 0);
        defaultNum(o, "approveNum", 0);
        defaultNum(o, "collectNum", 0);
        int comments = 0;
        for (JsonObject c : items("comments")) {
            if (num(c, "art", -1) == id) {
                comments++;
            }
        }
        o.addProperty("commentNum", comments);
        o.addProperty("approved", user != null && list("approvals", user).contains(new JsonPrimitive(id)));
        if (!o.has("collected")) {
            o.addProperty("collected", false);
        }
        if (detail) {
            String content = a.has("content") ? str(a, "content") : str(db, "articleContent")
                    .replace("{title}", str(a, "title"))
                    .replace("{source}", a.has("source") ? str(a, "source") : "");
            o.addProperty("content", content);
        }
        return o;
    }

    /** The article of id (and divcol, when given); HTTP 404 when there is none. */
    JsonObject article(String id, String divcol) throws Denied {
        JsonObject a = find("articles", id);
        if (a == null || (divcol != null && !divcol.isEmpty() && !divcol.equals(divcol(a)))) {
            throw noArticle();
        }
        return a;
    }

    /** The article's divcol: its own, else the year and month of its pubtime ("202405"). */
    static String divcol(JsonObject a) {
        return a.has("divcol") ? str(a, "divcol") : str(a, "pubtime").substring(0, 7).replace("-", "");
    }

    /** An Element: config as JSON text, a banner's data filled from its banner_ids. */
    JsonObject element(JsonObject e) {
        JsonObject o = new JsonObject();
        o.addProperty("elementid", num(e, "elementid", 0));
        o.addProperty("title", e.has("title") ? str(e, "title") : "");
        o.addProperty("config", text(e.get("config")));
        o.addProperty("topView", num(e, "topView", 0));
        if (num(e, "elementid", 0) == 1) {
            o.add("data", banners(e.getAsJsonObject("config").get("banner_ids").getAsString()));
        }
        return o;
    }

    /** The banners of the comma-separated ids, in that order; unknown ids are left out. */
    JsonArray banners(String ids) {
        JsonArray out = new JsonArray();
        for (String id : split(ids)) {
            JsonObject b = find("banners", id);
            if (b != null) {
                out.add(copy(b, "title", "pic", "link"));
            }
        }
        return out;
    }

    /** A UserSimple. */
    JsonObject userSimple(String id) {
        return copy(find("users", id), "id", "nickname", "headpic");
    }

    /** A PageItem of items for page current (from 1) of size. */
    static JsonObject page(List<? extends JsonElement> items, int current, int size) {
        if (current < 1) {
            current = 1;
        }
        if (size < 1) {
            size = 10;
        }
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++) {
            records.add(items.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("records", records);
        o.addProperty("total", items.size());
        o.addProperty("size", size);
        o.addProperty("current", current);
        o.addProperty("pages", (items.size() + size - 1) / size);
        return o;
    }

    // ---- the login check ----

    /**
     * The user named by the "token" header: none → 401 未登录; listed in "revokedTokens" → 413; unknown
     * or listed in "expiredTokens" → 401.
     */
    String user(Req req) throws Denied {
        String token = req.header("token");
        if (token == null || token.isEmpty()) {
            throw denied(401, "未登录");
        }
        if (db.getAsJsonArray("revokedTokens").contains(new JsonPrimitive(token))) {
            throw denied(413, "登陆过期，请重新登录");
        }
        JsonElement user = map("tokens").get(token);
        if (user == null || db.getAsJsonArray("expiredTokens").contains(new JsonPrimitive(token))) {
            throw denied(401, "登录已过期");
        }
        return user.getAsString();
    }

    /** The signed-in user, or null when the request carries no usable token. */
    String userOrNull(Req req) {
        try {
            return user(req);
        } catch (Denied d) {
            return null;
        }
    }

    // ---- small helpers ----

    /** JSON text of a config kept as JSON in the data (a string stays as it is). */
    static String text(JsonElement config) {
        if (config == null || config.isJsonNull()) {
            return null;
        }
        return config.isJsonPrimitive() ? config.getAsString() : TEXT.toJson(config);
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k).deepCopy());
            }
        }
        return o;
    }

    private static void defaultNum(JsonObject o, String key, int value) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            o.addProperty(key, value);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (String s : list.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    static long ql(Req req, String name, long def) {
        String v = req.q(name);
        return v == null || v.isEmpty() ? def : Long.parseLong(v);
    }

    static boolean qb(Req req, String name) {
        return Boolean.parseBoolean(req.q(name));
    }
}
