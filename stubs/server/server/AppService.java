/*
 * Answers sign-in and Action requests from the JSON tree that StubServer.data() returns, and keeps
 * sessions in that same tree under "sessions" and "latestSessions". Opening a session records it
 * as its person's latest, so an older sessionid for any account of that person then gets code 112.
 * Tokens are signed with HMAC-SHA256 using the tree's "jwtSecret". Init checks the token and
 * returns the user with a new sessionid; every other Action needs that sessionid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.r93535.im.util.encryptutil.AES;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the sign-in service (POST /api/v1.0/login) and the directory and portal service
 * (POST /services/MH00301/qmh with an Action), working on the data of {@link StubServer}.
 */
final class AppService {
    private AppService() {
    }

    private static JsonObject data() {
        return StubServer.data();
    }

    // ---------------------------------------------------------------- sign-in

    /** account and AES password right: code "0" and a JWT for that account; else code "1" and msg. */
    static JsonObject ssoLogin(Map<String, String> p) {
        JsonObject user = mainUserByLoginName(p.get("account"));
        JsonObject out = new JsonObject();
        String password = decryptPassword(p.get("password"));
        if (user != null && user.get("password").getAsString().equals(password)) {
            out.addProperty("code", "0");
            out.addProperty("msg", "登录成功");
            out.addProperty("jwt", issueJwt(user.get("loginName").getAsString()));
        } else {
            out.addProperty("code", "1");
            out.addProperty("msg", "用户名或密码错误");
        }
        return out;
    }

    /** The app sends the password as its own AES text; null when it is not one. */
    static String decryptPassword(String text) {
        if (text == null) return null;
        try {
            return new AES().decrypt(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static String issueJwt(String loginName) {
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", loginName);
        payload.addProperty("iat", System.currentTimeMillis() / 1000);
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(payload.toString().getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64(hmac(signed));
    }

    /** The main account a JWT of ours names, or null. */
    private static JsonObject userOfJwt(String jwt) {
        if (jwt == null) return null;
        String[] parts = jwt.trim().split("\\.");
        if (parts.length != 3) return null;
        byte[] expected = hmac(parts[0] + "." + parts[1]);
        try {
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return mainUserByLoginName(JsonParser.parseString(payload).getAsJsonObject().get("sub").getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(data().get("jwtSecret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- actions

    static JsonObject action(Map<String, String> p, String jwt) {
        String action = String.valueOf(p.get("Action"));
        if (action.equals("Init")) {
            JsonObject user = userOfJwt(jwt);
            if (user == null) return fail("104", "身份认证失败，请重新登录");
            JsonObject out = ok();
            out.add("user", userJson(user, openSession(user)));
            out.addProperty("mqtt", partTimeAccounts(user.get("id").getAsString()).size() > 0 ? "true" : "false");
            return out;
        }
        String sessionid = p.get("sessionid");
        JsonObject me = sessionUser(sessionid);
        if (me == null) {
            return fail("112", session(sessionid) != null ? "您的账号已在其他设备登录，请重新登录" : "登录已失效，请重新登录");
        }
        switch (action) {
            case "GetRootDepartment": {
                JsonObject user = userById(p.get("objId"));
                if (user == null) return fail("101", "用户不存在");
                JsonArray event = new JsonArray();
                event.add(deptEvent(rootOf(deptById(user.get("deptid").getAsString()))));
                JsonObject out = ok();
                out.add("event", event);
                return out;
            }
            case "GetChilds": {
                JsonObject dept = deptById(p.get("deptId"));
                if (dept == null) return fail("102", "部门不存在");
                List<JsonElement> children = new ArrayList<>();
                for (JsonObject d : subDepts(dept.get("id").getAsString())) children.add(deptEvent(d));
                int deptCount = children.size();
                for (JsonObject u : usersIn(dept.get("id").getAsString())) children.add(userJson(u, null));
                int size = intParam(p, "pageSize", Integer.MAX_VALUE);
                int from = Math.max(0, (intParam(p, "pageNo", 1) - 1)) * Math.max(size, 1);
                JsonArray depts = new JsonArray();
                JsonArray users = new JsonArray();
                for (int i = from; i < children.size() && i - from < size; i++) {
                    (i < deptCount ? depts : users).add(children.get(i));
                }
                JsonObject event = new JsonObject();
                event.add("depts", depts);
                event.add("users", users);
                JsonObject out = ok();
                out.add("event", event);
                return out;
            }
            case "GetUser": {
                JsonObject user = userById(p.get("userId"));
                if (user == null) return fail("101", "用户不存在");
                JsonObject out = ok();
                out.add("event", userJson(user, null));
                return out;
            }
            case "GetUserAllIds": {
                JsonArray accounts = new JsonArray();
                for (JsonObject u : partTimeAccounts(p.get("userId"))) accounts.add(userJson(u, null));
                JsonObject result = new JsonObject();
                result.add("partTimeAccount", accounts);
                JsonObject out = ok();
                out.add("result", result);
                return out;
            }
            case "ChangeAccount": {
                JsonObject user = userById(p.get("userId"));
                if (user == null) return fail("101", "用户不存在");
                if (!personOf(user).equals(personOf(me))) return fail("110", "无权切换到该账号");
                JsonObject out = ok();
                out.add("user", userJson(user, openSession(user)));
                return out;
            }
            case "GetAppList": {
                JsonObject out = ok();
                out.add("sysmenu", data().getAsJsonObject("portal").getAsJsonArray("sysmenu").deepCopy());
                return out;
            }
            case "GetAppLink": {
                JsonObject links = data().getAsJsonObject("portal").getAsJsonObject("appLinks");
                String appId = String.valueOf(p.get("appId"));
                if (!links.has(appId)) return fail("120", "应用不存在");
                JsonObject out = ok();
                out.addProperty("url", links.get(appId).getAsString());
                return out;
            }
            default:
                return fail("100", "不支持的操作：" + action);
        }
    }

    private static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("succeed", true);
        return out;
    }

    private static JsonObject fail(String errCode, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("succeed", false);
        out.addProperty("errCode", errCode);
        out.addProperty("message", message);
        return out;
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- sessions

    /** A new session for the account's person; it replaces that person's earlier ones. */
    private static String openSession(JsonObject user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("userId", user.get("id").getAsString());
        session.addProperty("person", personOf(user));
        table("sessions").add(sid, session);
        table("latestSessions").addProperty(personOf(user), sid);
        return sid;
    }

    private static JsonObject session(String sid) {
        return sid == null ? null : table("sessions").getAsJsonObject(sid);
    }

    /** The user of a session that is still its person's latest one, else null. */
    private static JsonObject sessionUser(String sid) {
        JsonObject session = session(sid);
        if (session == null) return null;
        JsonElement latest = table("latestSessions").get(session.get("person").getAsString());
        if (latest == null || !latest.getAsString().equals(sid)) return null;
        return userById(session.get("userId").getAsString());
    }

    private static JsonObject table(String name) {
        if (!data().has(name)) data().add(name, new JsonObject());
        return data().getAsJsonObject(name);
    }

    // ---------------------------------------------------------------- the company

    static JsonObject userById(String id) {
        for (JsonElement e : data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject mainUserByLoginName(String loginName) {
        for (JsonElement e : data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!u.has("mainUserId") && u.get("loginName").getAsString().equals(loginName)) return u;
        }
        return null;
    }

    /** The id of the person an account belongs to: its main account's id. */
    static String personOf(JsonObject user) {
        return (user.has("mainUserId") ? user.get("mainUserId") : user.get("id")).getAsString();
    }

    private static List<JsonObject> partTimeAccounts(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("mainUserId") && u.get("mainUserId").getAsString().equals(userId)) out.add(u);
        }
        return out;
    }

    static JsonObject deptById(String id) {
        for (JsonElement e : data().getAsJsonArray("departments")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static List<JsonObject> subDepts(String deptId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("departments")) {
            if (e.getAsJsonObject().get("parentId").getAsString().equals(deptId)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The accounts (main and part-time) placed directly in a department. */
    static List<JsonObject> usersIn(String deptId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("deptid").getAsString().equals(deptId)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject rootOf(JsonObject dept) {
        JsonObject parent;
        while ((parent = deptById(dept.get("parentId").getAsString())) != null) dept = parent;
        return dept;
    }

    /** Whether department deptId is ancestorId or lies below it. */
    static boolean isWithin(String deptId, String ancestorId) {
        for (JsonObject d = deptById(deptId); d != null; d = deptById(d.get("parentId").getAsString())) {
            if (d.get("id").getAsString().equals(ancestorId)) return true;
        }
        return false;
    }

    private static JsonObject deptEvent(JsonObject dept) {
        String id = dept.get("id").getAsString();
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", dept.get("name").getAsString());
        out.addProperty("childCount", subDepts(id).size() + usersIn(id).size());
        return out;
    }

    /** An account as the app sees it (never the password); a part-time account takes what it lacks from its main one. */
    private static JsonObject userJson(JsonObject user, String sessionid) {
        JsonObject main = user.has("mainUserId") ? userById(user.get("mainUserId").getAsString()) : user;
        JsonObject out = new JsonObject();
        out.addProperty("id", user.get("id").getAsString());
        for (String key : new String[]{"loginName", "loginAccount", "displayName", "proname", "mobile", "fixedphone", "email", "sex"}) {
            JsonObject from = user.has(key) ? user : main;
            if (from.has(key)) out.add(key, from.get(key));
        }
        JsonObject dept = deptById(user.get("deptid").getAsString());
        out.addProperty("deptid", dept.get("id").getAsString());
        out.addProperty("deptName", dept.get("name").getAsString());
        StringBuilder path = new StringBuilder(dept.get("name").getAsString());
        for (JsonObject d = deptById(dept.get("parentId").getAsString()); d != null; d = deptById(d.get("parentId").getAsString())) {
            path.insert(0, d.get("name").getAsString() + "/");
        }
        out.addProperty("deptPath", path.toString());
        out.addProperty("rootDeptName", rootOf(dept).get("name").getAsString());
        if (sessionid != null) out.addProperty("sessionid", sessionid);
        return out;
    }
}
