/*
 * Part of the stand-in for the portal's backend (see PortalServer): the app's account endpoints
 * (UserService: login, register, reset, refreshToken) and follow endpoints (FollowService), computed
 * from stubs/portal/app.json (AppData) and the request. Values the app RSA-encodes with the project's
 * public key are decrypted here with the private key (128-byte blocks); tokens handed back are
 * encrypted with the private key (117-byte blocks), which the app's RSAUtil.decode reads. Issued tokens
 * are kept in memory in the data's "tokens" (token → user id) and "refreshTokens".
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import portal.AppData.Denied;
import portal.PortalServer.Req;
import portal.PortalServer.Resp;

import static portal.AppData.denied;
import static portal.AppData.str;

public final class UserRoutes {
    /** The project's private key (PKCS#8, base64); the app holds only the public one. */
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBALMktEGrpK4jmNuFq6hITybsTuUzeMjspyM0Da+v9TNgP8SRbpuSlQ5cUX5XlSqLndDIAGpZJGf3ZCIqgmbb2ThN4itiABFxCvQ123LBYcf1Z61EaLaggNEKEyOFIPG3EWevllWqS4ZT9iCyqcM0hrOrx5h3jqp3nlQwxZWsdqQZAgMBAAECgYA/gxzRR4xcHMy9z3dbcz90ukUCZ6xD9/sNtQ/BIO4a593T0AfZ6i8kZ0CRPXXqHpO2CKJ1EeOhZIlAv7d5xioNfyF3qqCEv1xhUNFvjywV7O9vm4kwkTiHKftO7/SGXZEnOxV3jiv9eV3t4KNtfHtz/231fdMwOXZFh2DmAtznbQJBAOJt1zlXCG1W69WtEi+rNLk105ZdxFZUgsGmzOTeKcvJV9iRJ59s8LR+g2FraodG89leFUJUU+9tXu2T3pkjPJsCQQDKifhVvkupr5iY6jSfjjcz5PCNoWTqQCI6VlCHvbQkGEpog7DfXW0NHNBKbl8zSC8Gx9C1vmXGB26NCs6I/1tbAkAEYYOshFaRZwEhHTwg1/spKjVxz1ahJPlyrbuBIhtE6hxdAFH376+ojloUZHOnMmQ9bGiU4/TLyR3xEs9XvyrJAkBbJliCjg+TIBl2yABCxkgFrMStmLLH0XEV+/5l+HP3wo7KFmolO/B19D+xH5bsh1HSpV5CTJuU0YdpJjHo6bL9AkA3Cx+QkmERTlBZnhkbO3B1qPCZtF+A05VSDS0JKeBcDEsrLIYCHTEbLcD7hTwQ9evGwmaLg1nIkHdvpjht65KE";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final AppData d;

    private UserRoutes(AppData d) {
        this.d = d;
    }

    static void register(PortalServer s, AppData d) {
        UserRoutes u = new UserRoutes(d);
        d.on(s, "background/api/user/login", u::login);
        d.on(s, "background/api/user/register", u::register);
        d.on(s, "background/api/user/reset", u::reset);
        d.on(s, "background/api/user/refreshToken", u::refresh);
        d.on(s, "circle/api/theme/saveBack", u::black);
        d.on(s, "circle/api/theme/getBack", req -> Resp.ok(u.people(d.list("blacks", d.user(req)), req)));
        d.on(s, "background/api/user/fansUser", u::fans);
        d.on(s, "circle/api/theme/follow", u::follow);
        d.on(s, "background/api/user/followUser", u::follows);
        d.on(s, "circle/api/theme/getIdol", u::idols);
    }

    // ---- account ----

    /**
     * phone, pwd (and deviceId) RSA. Unknown phone → 525; a code-only user → 2023; wrong password →
     * 500; else the user with new tokens.
     */
    private Resp login(Req req) throws Denied {
        String phone = decrypt(req.q("phone"));
        String pwd = decrypt(req.q("pwd"));
        JsonObject user = byPhone(phone);
        if (user == null) {
            throw denied(525, "该手机号未注册");
        }
        if (user.has("codeOnly") && user.get("codeOnly").getAsBoolean()) {
            throw denied(2023, "请使用验证码登录");
        }
        if (!str(user, "pwd").equals(pwd)) {
            throw denied(500, "密码错误");
        }
        return Resp.envelope(200, "登录成功", signedIn(user));
    }

    /** phone, pwd (and deviceId) RSA. A taken phone → 500; else a new user, signed in. */
    private Resp register(Req req) throws Denied {
        String phone = decrypt(req.q("phone"));
        String pwd = decrypt(req.q("pwd"));
        if (!phone.matches("1[3-9]\\d{9}") || pwd.isEmpty()) {
            throw denied(500, "手机号或密码格式不正确");
        }
        if (byPhone(phone) != null) {
            throw denied(500, "该手机号已注册");
        }
        int id = 0;
        for (JsonObject u : d.items("users")) {
            id = Math.max(id, Integer.parseInt(str(u, "id")));
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id + 1));
        user.addProperty("phone", phone);
        user.addProperty("pwd", pwd);
        user.addProperty("nickname", "用户" + phone.substring(7));
        user.addProperty("headpic", "{host}/files/avatar.png");
        d.db.getAsJsonArray("users").add(user);
        return Resp.envelope(200, "注册成功", signedIn(user));
    }

    /** phone and pwd RSA. Unknown phone → 525; else sets the password (password login works after). */
    private Resp reset(Req req) throws Denied {
        String phone = decrypt(req.q("phone"));
        String pwd = decrypt(req.q("pwd"));
        JsonObject user = byPhone(phone);
        if (user == null) {
            throw denied(525, "该手机号未注册");
        }
        if (pwd.isEmpty()) {
            throw denied(500, "密码不能为空");
        }
        user.addProperty("pwd", pwd);
        user.remove("codeOnly");
        return Resp.envelope(200, "修改成功", null);
    }

    /**
     * refreshToken, token and userId RSA. A refresh token known for userId → a new access token (the
     * refresh token stays good), both RSA-encrypted with the private key; else 413.
     */
    private Resp refresh(Req req) throws Denied {
        String refresh;
        String userId;
        try {
            refresh = decrypt(req.q("refreshToken"));
            userId = decrypt(req.q("userId"));
        } catch (Denied e) {
            throw denied(413, "登陆过期，请重新登录");
        }
        JsonElement owner = d.map("refreshTokens").get(refresh);
        if (owner == null || !owner.getAsString().equals(userId)) {
            throw denied(413, "登陆过期，请重新登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", encrypt(issue("at", userId, "tokens")));
        o.addProperty("refresh_token", encrypt(refresh));
        return Resp.ok(o);
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : d.items("users")) {
            if (str(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user as login answers it: accessToken RSA, refreshToken JSON text {"value": RSA}. */
    private JsonObject signedIn(JsonObject user) throws Denied {
        String id = str(user, "id");
        JsonObject refresh = new JsonObject();
        refresh.addProperty("value", encrypt(issue("rt", id, "refreshTokens")));
        JsonObject o = AppData.copy(user, "id", "phone", "nickname", "headpic");
        o.addProperty("accessToken", encrypt(issue("at", id, "tokens")));
        o.addProperty("refreshToken", PortalServer.GSON.toJson(refresh));
        return o;
    }

    /** A new token for userId, kept in map name. */
    private String issue(String prefix, String userId, String name) {
        String token = prefix + "-" + userId + "-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        d.map(name).addProperty(token, userId);
        return token;
    }

    // ---- follows ----

    /** Needs a login: puts userId on the caller's blacklist, or takes it off; data the new state. */
    private Resp black(Req req) throws Denied {
        String me = d.user(req);
        String other = other(req.q("userId"), me);
        boolean on = AppData.toggle(d.list("blacks", me), new JsonPrimitive(other));
        return Resp.envelope(200, on ? "已拉黑" : "已移出黑名单", new JsonPrimitive(on ? 1 : 0));
    }

    /** Needs a login: body FollowParam; follows userId, or stops following; data the new state. */
    private Resp follow(Req req) throws Denied {
        String me = d.user(req);
        String other = other(str(req.json(), "userId"), me);
        boolean on = AppData.toggle(d.list("follows", me), new JsonPrimitive(other));
        return Resp.envelope(200, on ? "关注成功" : "已取消关注", new JsonPrimitive(on ? 1 : 0));
    }

    /** The users who follow userId; pageNum/pageSize. */
    private Resp fans(Req req) throws Denied {
        String id = other(req.q("userId"), null);
        JsonArray fans = new JsonArray();
        for (Map.Entry<String, JsonElement> e : d.map("follows").entrySet()) {
            if (e.getValue().getAsJsonArray().contains(new JsonPrimitive(id))) {
                fans.add(e.getKey());
            }
        }
        return Resp.ok(people(fans, req));
    }

    /** Needs a login: the users userId follows; pageNum/pageSize. */
    private Resp follows(Req req) throws Denied {
        d.user(req);
        String id = other(req.q("userId"), null);
        return Resp.ok(people(d.list("follows", id), req));
    }

    /** Needs a login: the users the caller follows, as a list. */
    private Resp idols(Req req) throws Denied {
        JsonObject page = people(d.list("follows", d.user(req)), null);
        return Resp.ok(page.get("records"));
    }

    /** The existing user id, not me; else 404 / 500. */
    private String other(String id, String me) throws Denied {
        if (d.find("users", id) == null) {
            throw denied(404, "用户不存在");
        }
        if (id.equals(me)) {
            throw denied(500, "不能对自己操作");
        }
        return id;
    }

    /** A PageItem of UserSimple for the ids (req null: all of them in one page). */
    private JsonObject people(JsonArray ids, Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            if (d.find("users", id.getAsString()) != null) {
                out.add(d.userSimple(id.getAsString()));
            }
        }
        return req == null ? AppData.page(out, 1, Math.max(1, out.size()))
                : AppData.page(out, req.qi("pageNum", 1), req.qi("pageSize", 10));
    }

    // ---- RSA ----

    /** Decrypts a value the app encoded with the public key; 500 when it can't be read. */
    public static String decrypt(String value) throws Denied {
        try {
            return new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(value), 128), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw denied(500, "参数错误");
        }
    }

    /** Encrypts with the private key, for the app's RSAUtil.decode. */
    public static String encrypt(String text) throws Denied {
        try {
            return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), 117));
        } catch (Exception e) {
            throw denied(500, "加密失败");
        }
    }

    private static byte[] crypt(int mode, byte[] input, int blockSize) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        do {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
            offset += blockSize;
        } while (offset < input.length);
        return out.toByteArray();
    }
}
