/*
 * Part of the stand-in for the portal's backend (see PortalServer): the endpoints the app's Retrofit
 * services call (cn.com.mivetia.bdy.basic.retrofit.**), computed from stubs/portal/app.json (AppData)
 * and the request. This class holds pages, elements, channels, articles, comments, subjects, search and
 * settings; MediaLiveRoutes holds media and live, UserRoutes sign-in, tokens and follows.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import portal.AppData.Denied;
import portal.PortalServer.Req;
import portal.PortalServer.Resp;

import static portal.AppData.denied;
import static portal.AppData.num;
import static portal.AppData.qb;
import static portal.AppData.ql;
import static portal.AppData.str;

final class AppRoutes {
    /** Articles per page of the ordertime-paged lists. */
    private static final int PAGE = 10;

    private final AppData d;

    private AppRoutes(AppData d) {
        this.d = d;
    }

    static void register(PortalServer s) {
        AppData d = new AppData(s.data("app"));
        AppRoutes a = new AppRoutes(d);
        d.on(s, "cms/app/page/info", a::page);
        d.on(s, "cms/app/page/elements", a::elements);
        d.on(s, "cms/app/element/banners", req -> Resp.ok(d.banners(req.q("ids"))));
        d.on(s, "cms/app/channel/info", a::channel);
        d.on(s, "cms/app/channel/artlist", a::artlistWithElem);
        d.on(s, "cms/app/channel/artlistNoElem", a::artlist);
        d.on(s, "cms/app/channel/elemarts", a::elemArts);
        d.on(s, "cms/app/channel/artsNoElem", a::arts);
        d.on(s, "cms/app/channel/arts", a::artsWithElem);
        d.on(s, "cms/app/art/info", req -> Resp.ok(d.art(d.article(req.q("id"), req.q("divcol")), d.userOrNull(req), true)));
        d.on(s, "cms/app/art/active", req -> Resp.ok(d.art(d.article(req.q("id"), req.q("divcol")), d.userOrNull(req), false)));
        d.on(s, "cms/app/art/comments", a::comments);
        d.on(s, "cms/app/art/approve", a::approve);
        d.on(s, "cms/app/art/read", a::read);
        d.on(s, "articletage/rec/item", a::recommend);
        d.on(s, "cms/app/subject/info", a::subject);
        d.on(s, "cms/app/search/hots", a::hots);
        d.on(s, "cms/app/search/arts", a::search);
        d.on(s, "background/api/white/all", req -> Resp.ok(d.db.get("white")));
        d.on(s, "articletage/api/calculation/one", req -> Resp.ok(d.db.get("readSetting")));
        d.on(s, "background/api/weather/now", a::weather);
        MediaLiveRoutes.register(s, d);
        UserRoutes.register(s, d);
    }

    // ---- pages and elements ----

    private JsonObject findPage(Req req) throws Denied {
        JsonObject p = d.find("pages", req.q("id"));
        if (p == null) {
            throw denied(404, "页面不存在");
        }
        return p;
    }

    private Resp page(Req req) throws Denied {
        JsonObject p = findPage(req);
        JsonObject o = AppData.copy(p, "id", "title", "type");
        o.addProperty("config", AppData.text(p.get("config")));
        o.addProperty("commended", num(p, "commended", 0));
        return Resp.ok(o);
    }

    /** The elements of a page at position 0 (above its content) or 1 (below). */
    private Resp elements(Req req) throws Denied {
        JsonObject p = findPage(req);
        JsonArray out = new JsonArray();
        JsonObject all = p.getAsJsonObject("elements");
        String position = String.valueOf(req.qi("position", 0));
        if (all != null && all.has(position)) {
            for (JsonElement e : all.getAsJsonArray(position)) {
                out.add(d.element(e.getAsJsonObject()));
            }
        }
        return Resp.ok(out);
    }

    // ---- channels and their articles ----

    private Resp channel(Req req) throws Denied {
        JsonObject c = d.find("channels", req.q("id"));
        if (c == null) {
            throw denied(404, "频道不存在");
        }
        return Resp.ok(AppData.copy(c, "id", "name"));
    }

    /**
     * Ordertime cursor: isfirst → the newest page; isRefresh → all newer than ordertime; else the page
     * older than ordertime. Newest first, 10 a page.
     */
    private Resp arts(Req req) {
        String user = d.userOrNull(req);
        long time = ql(req, "ordertime", -1);
        List<JsonObject> all = d.channelArts(req.qi("channelid", 0));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject a : all) {
            long t = a.get("ordertime").getAsLong();
            if (qb(req, "isRefresh") ? t > time : qb(req, "isfirst") || t < time) {
                page.add(a);
            }
        }
        if (!qb(req, "isRefresh") && page.size() > PAGE) {
            page = page.subList(0, PAGE);
        }
        JsonArray out = new JsonArray();
        page.forEach(a -> out.add(d.art(a, user, false)));
        return Resp.ok(out);
    }

    /** As arts (without isRefresh), with the channel's elements whose time falls within the page. */
    private Resp artsWithElem(Req req) {
        long time = qb(req, "isfirst") ? Long.MAX_VALUE : ql(req, "ordertime", -1);
        return Resp.ok(mixed(req, req.qi("channelid", 0), time, 0, PAGE));
    }

    /** Body ArtListParam; pageNum/pageSize paging, older than ordertime when it is above 0. */
    private Resp artlist(Req req) {
        JsonObject p = req.json();
        String user = d.userOrNull(req);
        long time = p.has("ordertime") && p.get("ordertime").getAsLong() > 0 ? p.get("ordertime").getAsLong() : Long.MAX_VALUE;
        List<JsonObject> arts = new ArrayList<>();
        for (JsonObject a : d.channelArts(num(p, "channelid", 0))) {
            if (a.get("ordertime").getAsLong() < time) {
                arts.add(d.art(a, user, false));
            }
        }
        return Resp.ok(AppData.page(arts, num(p, "pageNum", 1), num(p, "pageSize", PAGE)));
    }

    /** Body ArtListParam; the records of artlist's page mixed with the elements of that stretch. */
    private Resp artlistWithElem(Req req) {
        JsonObject p = req.json();
        long time = p.has("ordertime") && p.get("ordertime").getAsLong() > 0 ? p.get("ordertime").getAsLong() : Long.MAX_VALUE;
        int size = num(p, "pageSize", PAGE) < 1 ? PAGE : num(p, "pageSize", PAGE);
        int skip = (Math.max(num(p, "pageNum", 1), 1) - 1) * size;
        return Resp.ok(mixed(req, num(p, "channelid", 0), time, skip, size));
    }

    /**
     * Up to size articles of channel older than before (after skipping skip), newest first, with the
     * channel's elements timed between this page's last article and before (down to the start when no
     * older article is left). A page past the end is empty.
     */
    private JsonArray mixed(Req req, int channel, long before, int skip, int size) {
        String user = d.userOrNull(req);
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject a : d.channelArts(channel)) {
            if (a.get("ordertime").getAsLong() < before) {
                older.add(a);
            }
        }
        if (skip > 0) {
            // The elements of the skipped stretch belong to the earlier pages.
            before = skip < older.size() ? older.get(skip - 1).get("ordertime").getAsLong() : Long.MIN_VALUE;
            older = older.subList(Math.min(skip, older.size()), older.size());
        }
        JsonArray out = new JsonArray();
        if (older.isEmpty()) {
            return out;
        }
        List<JsonObject> page = older.subList(0, Math.min(size, older.size()));
        long after = older.size() > size ? page.get(page.size() - 1).get("ordertime").getAsLong() : Long.MIN_VALUE;
        List<JsonObject> items = new ArrayList<>(page);
        for (JsonObject e : d.items("channelElements")) {
            long t = e.get("ordertime").getAsLong();
            if (num(e, "channel", -1) == channel && t < before && t > after) {
                items.add(e);
            }
        }
        items.sort((x, y) -> Long.compare(y.get("ordertime").getAsLong(), x.get("ordertime").getAsLong()));
        for (JsonObject o : items) {
            out.add(o.has("elementid") ? d.element(o) : d.art(o, user, false));
        }
        return out;
    }

    /**
     * Body ElemArtParam: size articles of channel channelId (source 1: of every channel of subject
     * channelId), with covers only when needpic; orderType 1 newest first, 2 a shuffle (seeded by the
     * channel, so the same each time).
     */
    private Resp elemArts(Req req) {
        JsonObject p = req.json();
        String user = d.userOrNull(req);
        int id = num(p, "channelId", 0);
        List<JsonObject> arts = new ArrayList<>();
        if (num(p, "source", 0) == 1) {
            JsonObject subject = d.find("subjects", String.valueOf(id));
            if (subject != null) {
                for (JsonElement c : subject.getAsJsonArray("config")) {
                    arts.addAll(d.channelArts(num(c.getAsJsonObject(), "channelid", 0)));
                }
            }
            AppData.newestFirst(arts);
        } else {
            arts.addAll(d.channelArts(id));
        }
        if (p.has("needpic") && p.get("needpic").getAsBoolean()) {
            arts.removeIf(a -> str(a, "covers") == null || str(a, "covers").isEmpty());
        }
        if (num(p, "orderType", 1) == 2) {
            Collections.shuffle(arts, new Random(id));
        }
        JsonArray out = new JsonArray();
        int size = num(p, "size", PAGE);
        for (int i = 0; i < Math.min(size, arts.size()); i++) {
            out.add(d.art(arts.get(i), user, false));
        }
        return Resp.ok(out);
    }

    // ---- one article ----

    /** Body CommListParam: the article's comments, newest first, paged by pageNum/pageSize. */
    private Resp comments(Req req) {
        JsonObject p = req.json();
        long id = p.has("id") && !p.get("id").isJsonNull() ? p.get("id").getAsLong() : -1;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : d.items("comments")) {
            if (num(c, "art", -1) == id) {
                list.add(AppData.copy(c, "headpic", "uname", "content", "createtime"));
            }
        }
        list.sort((x, y) -> str(y, "createtime").compareTo(str(x, "createtime")));
        return Resp.ok(AppData.page(list, num(p, "pageNum", 1), num(p, "pageSize", PAGE)));
    }

    /** Needs a login. cancel 1 withdraws the user's approval, else approves; data {approved, approveNum}. */
    private Resp approve(Req req) throws Denied {
        String user = d.user(req);
        JsonObject a = d.article(req.q("id"), req.q("divcol"));
        JsonArray mine = d.list("approvals", user);
        JsonPrimitive id = new JsonPrimitive(a.get("id").getAsLong());
        boolean cancel = req.qi("cancel", 0) == 1;
        if (cancel == mine.contains(id)) {
            AppData.toggle(mine, id);
            a.addProperty("approveNum", Math.max(0, num(a, "approveNum", 0) + (cancel ? -1 : 1)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("approved", !cancel);
        o.addProperty("approveNum", num(a, "approveNum", 0));
        return Resp.envelope(200, cancel ? "已取消点赞" : "点赞成功", o);
    }

    /** One more read; data {readedNum}. */
    private Resp read(Req req) throws Denied {
        JsonObject a = d.article(req.q("id"), req.q("divcol"));
        a.addProperty("readedNum", num(a, "readedNum", 0) + 1);
        JsonObject o = new JsonObject();
        o.addProperty("readedNum", num(a, "readedNum", 0));
        return Resp.ok(o);
    }

    /**
     * Recommended items (AliItem {article}) for userId, or the general ones ("" in the data) for an
     * unknown or empty userId; deviceId must be the MD5 (32 hex digits) of the device's id, else 400.
     * Paged by page/limit.
     */
    private Resp recommend(Req req) throws Denied {
        if (req.q("deviceId") == null || !req.q("deviceId").matches("[0-9a-f]{32}")) {
            throw denied(400, "设备号无效");
        }
        JsonObject rec = d.map("recommend");
        String userId = req.q("userId") == null ? "" : req.q("userId");
        JsonArray ids = rec.has(userId) ? rec.getAsJsonArray(userId) : rec.getAsJsonArray("");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject a = d.find("articles", id.getAsString());
            if (a != null) {
                JsonObject item = new JsonObject();
                item.add("article", d.art(a, d.userOrNull(req), false));
                items.add(item);
            }
        }
        return Resp.ok(AppData.page(items, req.qi("page", 1), req.qi("limit", PAGE)));
    }

    // ---- subjects, search, settings ----

    private Resp subject(Req req) throws Denied {
        JsonObject s = d.find("subjects", req.q("id"));
        if (s == null) {
            throw denied(404, "专题不存在");
        }
        JsonObject o = AppData.copy(s, "intro", "pic");
        o.addProperty("config", AppData.text(s.get("config")));
        return Resp.ok(o);
    }

    private Resp hots(Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement w : d.db.getAsJsonArray("hots")) {
            JsonObject o = new JsonObject();
            o.add("name", w);
            out.add(o);
        }
        return Resp.ok(out);
    }

    /** Articles whose title contains word, newest first; pageNum from 1. */
    private Resp search(Req req) {
        String word = req.q("word") == null ? "" : req.q("word").trim().toLowerCase();
        String user = d.userOrNull(req);
        List<JsonObject> found = new ArrayList<>();
        if (!word.isEmpty()) {
            for (JsonObject a : AppData.newestFirst(d.items("articles"))) {
                if (str(a, "title").toLowerCase().contains(word)) {
                    found.add(d.art(a, user, false));
                }
            }
        }
        return Resp.ok(AppData.page(found, req.qi("pageNum", 1), req.qi("pageSize", PAGE)));
    }

    /** The weather of the city's adcode; an unknown city answers 404. */
    private Resp weather(Req req) throws Denied {
        JsonElement w = d.map("weather").get(String.valueOf(req.qi("city", -1)));
        if (w == null) {
            throw denied(404, "暂无该城市天气");
        }
        return Resp.ok(w);
    }
}
