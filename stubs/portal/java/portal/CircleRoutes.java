/*
 * Stand-in for the portal's circle (community) endpoints that the circle SDK calls
 * (com.abc.project.http.GankDataService), and for the upload host's file upload. Answers are computed
 * from stubs/portal/circle.json, kept and changed in memory, and the request. The "token" header (the
 * upload: "Authorization: Bearer <token>") names the user through the data's "tokens": a token whose
 * state is "expired" is answered with code 401, "revoked" with code 413, an unknown one with 401.
 * Reads work without a token; likes, comments, posts, follows, collects and uploads need one.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import portal.PortalServer.Req;
import portal.PortalServer.Resp;

final class CircleRoutes {
    private static final Pattern FILE_PART = Pattern.compile("name=\"file\"; filename=\"(.*?)\"");

    private final JsonObject db;

    /** A request refused for its token; resp is the answer. */
    private static final class Denied extends Exception {
        final Resp resp;

        Denied(Resp resp) {
            super(null, null, false, false);
            this.resp = resp;
        }
    }

    private CircleRoutes(JsonObject db) {
        this.db = db;
    }

    static void register(PortalServer s) {
        CircleRoutes c = new CircleRoutes(s.data("circle"));
        c.on(s, "circle/api/tab/config", c::tabs);
        c.on(s, "circle/api/banner/elements", c::bannersAndElements);
        c.on(s, "circle/api/banner/details", c::bannerDetails);
        c.on(s, "circle/api/theme/list", c::themeList);
        c.on(s, "circle/api/theme/details", c::themeDetails);
        c.on(s, "circle/api/comment/first", c::firstComments);
        c.on(s, "circle/api/comment/second", c::secondComments);
        c.on(s, "circle/api/theme/like", c::like);
        c.on(s, "circle/api/comment/add", c::comment);
        c.on(s, "circle/api/circle/details", c::circleDetails);
        c.on(s, "circle/api/circle/select", c::circleSelect);
        c.on(s, "circle/api/theme/send", c::send);
        c.on(s, "circle/api/user/follow", c::follow);
        c.on(s, "circle/api/theme/collect", c::collect);
        c.on(s, "circle/api/music/list", c::music);
        c.on(s, "circle/api/theme/likes", c::likeList);
        c.on(s, "upload/api/file/upload", c::upload);
    }

    /** One request at a time touches the data. */
    private void on(PortalServer s, String path, PortalServer.Route route) {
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

    // ---- routes ----

    private Resp tabs(Req req) throws Denied {
        user(req);
        return Resp.ok(db.get("tabs"));
    }

    private Resp bannersAndElements(Req req) throws Denied {
        user(req);
        JsonArray elements = new JsonArray();
        for (JsonObject c : items("circles")) {
            if (num(c, "recommend", 0) == 1) {
                elements.add(circle(c));
            }
        }
        JsonObject data = new JsonObject();
        data.add("banners", db.get("banners"));
        data.add("elements", elements);
        return Resp.ok(data);
    }

    /** ids: banner ids, comma separated; answered in that order. */
    private Resp bannerDetails(Req req) throws Denied {
        user(req);
        JsonArray out = new JsonArray();
        for (String id : split(req.q("ids"))) {
            JsonObject b = find("banners", id);
            if (b != null) {
                out.add(b);
            }
        }
        return Resp.ok(out);
    }

    /**
     * Posts, newest first, filtered by what the body holds: userId, type (comma list), my (1 without
     * userId: the caller's), status (absent: published only; -1: all), recommend, circleId, follow
     * ("1": authors the caller follows), video/cover (1: only with one), notShow (an id left out);
     * paged by pageNum/pageSize.
     */
    private Resp themeList(Req req) throws Denied {
        JsonObject p = req.json();
        String me = user(req);
        String userId = str(p, "userId");
        if (num(p, "my", 0) == 1 && userId == null) {
            userId = me(req);
        }
        List<String> types = str(p, "type") == null ? null : split(str(p, "type"));
        int status = num(p, "status", 1);
        String recommend = str(p, "recommend");
        String circleId = str(p, "circleId");
        List<String> followed = "1".equals(str(p, "follow")) ? strings(following(me(req))) : null;
        boolean video = num(p, "video", 0) == 1;
        boolean cover = num(p, "cover", 0) == 1;
        String notShow = str(p, "notShow");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> themes = items("themes");
        for (int i = themes.size() - 1; i >= 0; i--) {
            JsonObject t = themes.get(i);
            String author = str(t, "userId");
            if ((userId != null && !userId.equals(author))
                    || (types != null && !types.contains(str(t, "type")))
                    || (status != -1 && num(t, "status", 1) != status)
                    || (recommend != null && !recommend.equals(str(t, "recommend")))
                    || (circleId != null && !circleId.equals(str(t, "circleId")))
                    || (followed != null && !followed.contains(author))
                    || (video && str(t, "video") == null)
                    || (cover && str(t, "img") == null && str(t, "videoCover") == null)
                    || str(t, "id").equals(notShow)) {
                continue;
            }
            out.add(theme(t, me));
        }
        return Resp.ok(page(out, num(p, "pageNum", 1), num(p, "pageSize", 10)));
    }

    /** id, divcol */
    private Resp themeDetails(Req req) throws Denied {
        String me = user(req);
        JsonObject t = theme(req.q("id"), req.q("divcol"));
        return t == null ? Resp.code(404, "帖子不存在") : Resp.ok(theme(t, me));
    }

    /** The top comments of the post id/divcol, oldest first; pageNum, pageSize. */
    private Resp firstComments(Req req) throws Denied {
        String me = user(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : items("comments")) {
            if (req.q("id").equals(str(m, "themeId")) && req.q("divcol").equals(str(m, "themeDivcol"))
                    && str(m, "parentId") == null) {
                out.add(comment(m, me));
            }
        }
        return Resp.ok(page(out, req.qi("pageNum", 1), req.qi("pageSize", 10)));
    }

    /** The replies under the comment id/divcol, oldest first; pageNum, pageSize. */
    private Resp secondComments(Req req) throws Denied {
        String me = user(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : items("comments")) {
            if (req.q("id").equals(str(m, "parentId")) && req.q("divcol").equals(str(m, "parentDivcol"))) {
                out.add(comment(m, me));
            }
        }
        return Resp.ok(page(out, req.qi("pageNum", 1), req.qi("pageSize", 10)));
    }

    /** Toggles the caller's like of a post (divcol "theme") or a comment (divcol "comment"). */
    private Resp like(Req req) throws Denied {
        JsonObject p = req.json();
        String me = me(req);
        String divcol = str(p, "divcol");
        JsonObject target = "comment".equals(divcol) ? find("comments", str(p, "id")) : theme(str(p, "id"), divcol);
        if (target == null) {
            return Resp.code(404, "内容不存在");
        }
        return Resp.envelope(200, toggle(target.getAsJsonArray("likes"), me) ? "点赞成功" : "已取消点赞", "");
    }

    /** Appends a comment on the post id/divcol; with parentId, a reply under that comment. */
    private Resp comment(Req req) throws Denied {
        JsonObject p = req.json();
        String me = me(req);
        JsonObject t = theme(str(p, "id"), str(p, "divcol"));
        String parentId = str(p, "parentId");
        if (t == null || (parentId != null && find("comments", parentId) == null)) {
            return Resp.code(404, "内容不存在");
        }
        JsonArray comments = db.getAsJsonArray("comments");
        JsonObject m = new JsonObject();
        m.addProperty("id", "m" + (comments.size() + 1));
        m.addProperty("divcol", "comment");
        m.addProperty("themeId", str(t, "id"));
        m.addProperty("themeDivcol", str(t, "divcol"));
        m.addProperty("userId", me);
        copy(p, m, "content", "parentId", "parentDivcol", "replyComment", "replyDivcol");
        m.add("likes", new JsonArray());
        comments.add(m);
        return Resp.envelope(200, "评论成功", "");
    }

    /** id */
    private Resp circleDetails(Req req) throws Denied {
        user(req);
        JsonObject c = find("circles", req.q("id"));
        return c == null ? Resp.code(404, "圈子不存在") : Resp.ok(circle(c));
    }

    private Resp circleSelect(Req req) throws Denied {
        user(req);
        JsonArray out = new JsonArray();
        for (JsonObject c : items("circles")) {
            out.add(circle(c));
        }
        return Resp.ok(out);
    }

    /** Appends the caller's post to the circle circleId: type "2" with a video, else "1". */
    private Resp send(Req req) throws Denied {
        JsonObject p = req.json();
        String me = me(req);
        if (find("circles", str(p, "circleId")) == null) {
            return Resp.code(404, "圈子不存在");
        }
        JsonArray themes = db.getAsJsonArray("themes");
        JsonObject t = new JsonObject();
        t.addProperty("id", "t" + (themes.size() + 1));
        t.addProperty("divcol", "theme");
        t.addProperty("type", str(p, "video") == null ? "1" : "2");
        t.addProperty("userId", me);
        t.addProperty("recommend", "0");
        t.addProperty("status", 1);
        copy(p, t, "circleId", "title", "content", "img", "video", "videoCover", "longText", "videoMsg", "imgMsg");
        t.add("likes", new JsonArray());
        t.add("collects", new JsonArray());
        themes.add(t);
        return Resp.envelope(200, "发布成功", "");
    }

    /** Toggles the caller following the user userId. */
    private Resp follow(Req req) throws Denied {
        JsonObject p = req.json();
        String me = me(req);
        String userId = str(p, "userId");
        if (find("users", userId) == null) {
            return Resp.code(404, "用户不存在");
        }
        return Resp.envelope(200, toggle(following(me), userId) ? "关注成功" : "已取消关注", "");
    }

    /** Toggles the caller's collect of the post id/divcol (the token comes as the "token" header). */
    private Resp collect(Req req) throws Denied {
        JsonObject p = req.json();
        String me = me(req);
        JsonObject t = theme(str(p, "id"), str(p, "divcol"));
        if (t == null) {
            return Resp.code(404, "帖子不存在");
        }
        return Resp.envelope(200, toggle(t.getAsJsonArray("collects"), me) ? "收藏成功" : "已取消收藏", "");
    }

    /** The music of the body's status (all without one). */
    private Resp music(Req req) throws Denied {
        user(req);
        JsonObject p = req.json();
        JsonArray out = new JsonArray();
        for (JsonObject m : items("musics")) {
            if (!p.has("status") || num(m, "status", 0) == num(p, "status", 0)) {
                out.add(m);
            }
        }
        return Resp.ok(out);
    }

    /** The users who like the post id, in the order they liked it; pageNum, pageSize. */
    private Resp likeList(Req req) throws Denied {
        user(req);
        JsonObject p = req.json();
        JsonObject t = theme(str(p, "id"), "theme");
        if (t == null) {
            return Resp.code(404, "帖子不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (String id : strings(t.getAsJsonArray("likes"))) {
            JsonObject u = new JsonObject();
            u.addProperty("userId", id);
            u.addProperty("name", name(id));
            out.add(u);
        }
        return Resp.ok(page(out, num(p, "pageNum", 1), num(p, "pageSize", 10)));
    }

    /** A multipart upload: answers the file part's name and size and the URL it would be served at. */
    private Resp upload(Req req) throws Denied {
        String auth = req.header("authorization");
        String me = user(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null);
        if (me == null) {
            return Resp.code(401, "请先登录");
        }
        String type = req.header("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return Resp.code(400, "不是multipart请求");
        }
        String boundary = "--" + type.substring(at + 9);
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher m = FILE_PART.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (m.find()) {
                // The part's bytes run to the CRLF before the next boundary.
                int size = part.length() - (headEnd + 4) - 2;
                String name = m.group(1);
                JsonObject data = new JsonObject();
                data.addProperty("name", name);
                data.addProperty("size", size);
                data.addProperty("url", "{host}/files/" + name);
                return Resp.ok(data);
            }
        }
        return Resp.code(400, "没有文件");
    }

    // ---- users and tokens ----

    /** The user the request's "token" header names, or null without one. */
    private String user(Req req) throws Denied {
        return user(req.header("token"));
    }

    private String user(String token) throws Denied {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonElement e = db.getAsJsonObject("tokens").get(token);
        String state = e == null ? "expired" : str(e.getAsJsonObject(), "state");
        if ("expired".equals(state)) {
            throw new Denied(Resp.code(401, "token失效"));
        }
        if ("revoked".equals(state)) {
            throw new Denied(Resp.code(413, "登陆过期"));
        }
        return str(e.getAsJsonObject(), "userId");
    }

    /** The caller, who must have a token. */
    private String me(Req req) throws Denied {
        String me = user(req);
        if (me == null) {
            throw new Denied(Resp.code(401, "请先登录"));
        }
        return me;
    }

    private JsonArray following(String userId) {
        JsonObject follows = db.getAsJsonObject("follows");
        if (!follows.has(userId)) {
            follows.add(userId, new JsonArray());
        }
        return follows.getAsJsonArray(userId);
    }

    private String name(String userId) {
        JsonObject u = find("users", userId);
        return u == null ? null : str(u, "name");
    }

    // ---- views ----

    private JsonObject theme(JsonObject t, String me) {
        JsonObject v = new JsonObject();
        copy(t, v, "id", "divcol", "type", "circleId", "userId", "title", "content", "img", "video", "videoCover");
        v.addProperty("userName", name(str(t, "userId")));
        v.addProperty("status", num(t, "status", 1));
        JsonArray likes = t.getAsJsonArray("likes");
        v.addProperty("likeCount", likes.size());
        int comments = 0;
        for (JsonObject m : items("comments")) {
            if (str(t, "id").equals(str(m, "themeId"))) {
                comments++;
            }
        }
        v.addProperty("commentCount", comments);
        v.addProperty("liked", me != null && likes.contains(new JsonPrimitive(me)));
        v.addProperty("collected", me != null && t.getAsJsonArray("collects").contains(new JsonPrimitive(me)));
        v.addProperty("followed", me != null && following(me).contains(t.get("userId")));
        return v;
    }

    private JsonObject comment(JsonObject m, String me) {
        JsonObject v = new JsonObject();
        copy(m, v, "id", "divcol", "userId", "content", "replyComment", "replyDivcol");
        v.addProperty("userName", name(str(m, "userId")));
        int replies = 0;
        for (JsonObject r : items("comments")) {
            if (str(m, "id").equals(str(r, "parentId"))) {
                replies++;
            }
        }
        v.addProperty("replyCount", replies);
        JsonArray likes = m.getAsJsonArray("likes");
        v.addProperty("likeCount", likes.size());
        v.addProperty("liked", me != null && likes.contains(new JsonPrimitive(me)));
        return v;
    }

    private JsonObject circle(JsonObject c) {
        JsonObject v = new JsonObject();
        copy(c, v, "id", "name", "description");
        int count = 0;
        for (JsonObject t : items("themes")) {
            if (str(c, "id").equals(str(t, "circleId")) && num(t, "status", 1) == 1) {
                count++;
            }
        }
        v.addProperty("themeCount", count);
        return v;
    }

    private static JsonObject page(List<JsonObject> items, int pageNum, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (pageNum - 1) * pageSize);
        for (int i = from; i < Math.min(items.size(), from + pageSize); i++) {
            list.add(items.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", items.size());
        o.addProperty("pageNum", pageNum);
        o.addProperty("pageSize", pageSize);
        o.add("list", list);
        return o;
    }

    // ---- data helpers ----

    private List<JsonObject> items(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String name, String id) {
        for (JsonObject o : items(name)) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject theme(String id, String divcol) {
        JsonObject t = find("themes", id);
        return t != null && str(t, "divcol").equals(divcol) ? t : null;
    }

    /** Adds value to the array, or takes it out when there; true when it is in afterwards. */
    private static boolean toggle(JsonArray array, String value) {
        JsonPrimitive v = new JsonPrimitive(value);
        if (array.remove(v)) {
            return false;
        }
        array.add(v);
        return true;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k) && !from.get(k).isJsonNull()) {
                to.add(k, from.get(k));
            }
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private static List<String> split(String list) {
        return list == null ? new ArrayList<>() : Arrays.asList(list.split(","));
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsString());
        }
        return out;
    }
}
