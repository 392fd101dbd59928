/*
 * Part of the stand-in for the portal's backend (see PortalServer): the app's media endpoints
 * (MediaService: cities, areas, media groups, medias, subscriptions, a media's articles) and live
 * endpoints (LiveService: a group's domains, programmes, pull address, auth key, activity lives),
 * computed from stubs/portal/app.json (AppData) and the request.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import portal.AppData.Denied;
import portal.PortalServer.Req;
import portal.PortalServer.Resp;

import static portal.AppData.denied;
import static portal.AppData.num;
import static portal.AppData.str;

final class MediaLiveRoutes {
    private final AppData d;

    private MediaLiveRoutes(AppData d) {
        this.d = d;
    }

    static void register(PortalServer s, AppData d) {
        MediaLiveRoutes m = new MediaLiveRoutes(d);
        d.on(s, "background/api/region/getCity", req -> Resp.ok(m.listed("cities", null, null, req, false)));
        d.on(s, "background/api/region/getAllMedia", req -> Resp.ok(m.listed("areas", "city", req.q("cityId"), req, false)));
        d.on(s, "background/api/media/type/allGroup", req -> Resp.ok(m.listed("mediaGroups", "type", req.q("typeId"), req, false)));
        d.on(s, "background/api/media/all", req -> Resp.ok(m.listed("medias", "group", req.q("groupIds"), req, true)));
        d.on(s, "background/api/media/getMySubscribe", m::mySubscribe);
        d.on(s, "background/api/media/subscribe", m::subscribe);
        d.on(s, "cms/app/media/artlist", m::arts);
        d.on(s, "live/api/domain/getGroupDomain", m::domains);
        d.on(s, "live/api/program/getProgram", m::programs);
        d.on(s, "live/api/domain/getPull", req -> Resp.ok(AppData.copy(m.domain(req), "id", "pull")));
        d.on(s, "live/api/domain/getOauth", m::authKey);
        d.on(s, "live/api/activity/hlist", req -> Resp.ok(AppData.page(d.items("hdLives"), req.qi("page", 1), req.qi("size", 10))));
    }

    // ---- media ----

    /**
     * The items of array name whose field key is one of the comma-separated values (key null: all),
     * and whose status and shows, where the item has them, equal the request's. Medias carry the
     * caller's subscribe state (0 without a login).
     */
    private JsonArray listed(String name, String key, String values, Req req, boolean subscribe) {
        List<String> wanted = AppData.split(values);
        String user = d.userOrNull(req);
        JsonArray out = new JsonArray();
        for (JsonObject o : d.items(name)) {
            if ((key == null || wanted.contains(str(o, key))) && matches(o, "status", req) && matches(o, "shows", req)) {
                out.add(subscribe ? media(o, user) : AppData.copy(o, "id", "name", "logo", "describes"));
            }
        }
        return out;
    }

    private static boolean matches(JsonObject o, String field, Req req) {
        return !o.has(field) || req.q(field) == null || str(o, field).equals(req.q(field));
    }

    private JsonObject media(JsonObject m, String user) {
        JsonObject o = AppData.copy(m, "id", "name", "logo", "describes");
        boolean on = user != null && d.list("subscriptions", user).contains(m.get("id"));
        o.addProperty("subscribe", on ? 1 : 0);
        return o;
    }

    /** Needs a login: the medias the user subscribes to whose name contains name; pageNum/pageSize. */
    private Resp mySubscribe(Req req) throws Denied {
        String user = d.user(req);
        String name = req.q("name") == null ? "" : req.q("name");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : d.list("subscriptions", user)) {
            JsonObject m = d.find("medias", id.getAsString());
            if (m != null && str(m, "name").contains(name)) {
                out.add(media(m, user));
            }
        }
        return Resp.ok(AppData.page(out, req.qi("pageNum", 1), req.qi("pageSize", 10)));
    }

    /** Needs a login: flips the user's subscription of mediaId; data is the new state, 1 or 0. */
    private Resp subscribe(Req req) throws Denied {
        String user = d.user(req);
        JsonObject m = d.find("medias", req.q("mediaId"));
        if (m == null) {
            throw denied(404, "媒体不存在");
        }
        boolean on = AppData.toggle(d.list("subscriptions", user), m.get("id"));
        return Resp.envelope(200, on ? "订阅成功" : "已取消订阅", new JsonPrimitive(on ? 1 : 0));
    }

    /**
     * The articles of a media (isArea: of an area), type 1 the articles and 2 the videos (types 2 and
     * 9), newest first, paged by page/size.
     */
    private Resp arts(Req req) {
        String id = req.q("mediaId");
        String field = AppData.qb(req, "isArea") ? "area" : "media";
        boolean videos = req.qi("type", 1) == 2;
        String user = d.userOrNull(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : AppData.newestFirst(d.items("articles"))) {
            int type = num(a, "type", 1);
            if (id != null && id.equals(str(a, field)) && videos == (type == 2 || type == 9)) {
                out.add(d.art(a, user, false));
            }
        }
        return Resp.ok(AppData.page(out, req.qi("page", 1), req.qi("size", 10)));
    }

    // ---- live ----

    /** The domains of group groupId whose shows equals the request's (when given). */
    private Resp domains(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject o : d.items("domains")) {
            if (str(o, "group").equals(req.q("groupId")) && matches(o, "shows", req)) {
                out.add(AppData.copy(o, "id", "name", "cover", "pull", "types", "shows", "explains", "nickName", "back"));
            }
        }
        return Resp.ok(out);
    }

    private JsonObject domain(Req req) throws Denied {
        JsonObject o = d.find("domains", req.q("domainId"));
        if (o == null) {
            throw denied(404, "直播不存在");
        }
        return o;
    }

    /** The programmes of domainId on the day times ("yyyy-MM-dd"), by its day of the week. */
    private Resp programs(Req req) throws Denied {
        int day;
        try {
            day = LocalDate.parse(String.valueOf(req.q("times"))).getDayOfWeek().getValue();
        } catch (DateTimeParseException e) {
            throw denied(500, "日期格式不正确");
        }
        JsonArray out = new JsonArray();
        for (JsonObject p : d.items("programs")) {
            if (p.getAsJsonArray("domains").contains(new JsonPrimitive(String.valueOf(req.q("domainId"))))
                    && p.getAsJsonArray("days").contains(new JsonPrimitive(day))) {
                out.add(AppData.copy(p, "time", "name"));
            }
        }
        return Resp.ok(out);
    }

    /**
     * An auth key for the domain's stream, good for the data's liveAuth.minutes:
     * "auth_key={expiry}-0-0-{md5(/{domainId}-{expiry}-0-0-{key})}".
     */
    private Resp authKey(Req req) throws Exception {
        JsonObject domain = domain(req);
        JsonObject auth = d.map("liveAuth");
        long expiry = System.currentTimeMillis() / 1000 + 60L * num(auth, "minutes", 30);
        String sign = "/" + str(domain, "id") + "-" + expiry + "-0-0-" + str(auth, "key");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sign.getBytes(StandardCharsets.UTF_8));
        return Resp.ok(new JsonPrimitive("auth_key=" + expiry + "-0-0-" + String.format("%032x", new BigInteger(1, md5))));
    }
}
