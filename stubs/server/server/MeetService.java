package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the meeting service (the paths after "/nmt/"), working on data.meeting of
 * {@link StubServer}: rooms, meetings and each user's relation to a meeting. code 200 = success,
 * any other code carries msg.
 */
final class MeetService {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private MeetService() {
    }

    private static JsonObject meeting() {
        return StubServer.data().getAsJsonObject("meeting");
    }

    static JsonObject handle(String path, Map<String, String> p) {
        String[] s = path.split("/");
        try {
            switch (s[0]) {
                case "meetings":
                    return meetings(s[1], s[2], Integer.parseInt(s[3]), Integer.parseInt(s[4]));
                case "meeting":
                    return removeFromList(Integer.parseInt(s[1]), Integer.parseInt(s[2]));
                case "meetrooms":
                    return rooms(s[1], Integer.parseInt(s[2]), Integer.parseInt(s[3]));
                case "checkDate":
                    return checkDate(p);
                case "maxPeopleNum": {
                    JsonObject out = result(200, "成功");
                    out.add("maxPeopleNum", meeting().get("maxPeopleNum"));
                    return out;
                }
                case "getRootDept":
                    return rootDept(p.get("id"));
                case "getSub":
                    return sub(s[1]);
                case "addMeeting":
                    return addMeeting(p);
                default:
                    return result(404, "接口不存在");
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException | ParseException e) {
            return result(400, "参数错误");
        }
    }

    private static JsonObject result(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    private static JsonObject page(List<JsonObject> all, int pageNo, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, pageNo - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) list.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("totalCount", all.size());
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        JsonObject out = result(200, "成功");
        out.add("page", page);
        return out;
    }

    // ---------------------------------------------------------------- meetings

    /** meetings/2/{userId}/..: the meetings the user created or is invited to, less those removed from the list. */
    private static JsonObject meetings(String mode, String userId, int pageNo, int pageSize) throws ParseException {
        if (!mode.equals("2")) return result(400, "不支持的查询方式");
        JsonObject user = AppService.userById(userId);
        if (user == null) return result(404, "用户不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : meeting().getAsJsonArray("meetings")) {
            JsonObject m = e.getAsJsonObject();
            if (!concerns(m, user)) continue;
            JsonObject relation = relation(m.get("id").getAsInt(), userId);
            if (relation.get("removed").getAsBoolean()) continue;
            JsonObject item = new JsonObject();
            item.add("id", m.get("id"));
            item.add("meetRelationId", relation.get("id"));
            item.add("title", m.get("title"));
            item.add("startTime", m.get("startTime"));
            item.add("meetingRoomNumber", m.get("meetingRoomNumber"));
            item.addProperty("state", end(m) <= System.currentTimeMillis() ? 1 : 0);
            list.add(item);
        }
        list.sort((a, b) -> a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString()));
        return page(list, pageNo, pageSize);
    }

    private static boolean concerns(JsonObject m, JsonObject user) {
        String userId = user.get("id").getAsString();
        if (m.get("createUserId").getAsString().equals(userId)) return true;
        for (JsonElement u : m.getAsJsonArray("invitUserIds")) {
            if (u.getAsString().equals(userId)) return true;
        }
        for (JsonElement d : m.getAsJsonArray("invitDeptIds")) {
            if (AppService.isWithin(user.get("deptid").getAsString(), d.getAsString())) return true;
        }
        return false;
    }

    /** The user's relation to a meeting, made on first sight. */
    private static JsonObject relation(int meetingId, String userId) {
        JsonArray relations = meeting().getAsJsonArray("relations");
        int next = 1;
        for (JsonElement e : relations) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("meetingId").getAsInt() == meetingId && r.get("userId").getAsString().equals(userId)) return r;
            next = Math.max(next, r.get("id").getAsInt() + 1);
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", next);
        r.addProperty("meetingId", meetingId);
        r.addProperty("userId", userId);
        r.addProperty("removed", false);
        relations.add(r);
        return r;
    }

    /** meeting/{id}/{meetRelationId}: takes the meeting off that user's list. */
    private static JsonObject removeFromList(int meetingId, int relationId) {
        for (JsonElement e : meeting().getAsJsonArray("relations")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("id").getAsInt() == relationId && r.get("meetingId").getAsInt() == meetingId
                    && !r.get("removed").getAsBoolean()) {
                r.addProperty("removed", true);
                return result(200, "删除成功");
            }
        }
        return result(404, "会议不存在");
    }

    private static long time(String text) throws ParseException {
        if (text == null) throw new ParseException("no time", 0);
        return TIME.parse(text).getTime();
    }

    private static long start(JsonObject m) throws ParseException {
        return time(m.get("startTime").getAsString());
    }

    private static long end(JsonObject m) throws ParseException {
        return start(m) + (m.get("hour").getAsInt() * 60L + m.get("minute").getAsInt()) * 60_000L;
    }

    // ---------------------------------------------------------------- rooms

    private static JsonObject rooms(String orgId, int pageNo, int pageSize) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : meeting().getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (!room.get("orgId").getAsString().equals(orgId)) continue;
            JsonObject item = new JsonObject();
            item.add("id", room.get("id"));
            item.add("name", room.get("name"));
            list.add(item);
        }
        return page(list, pageNo, pageSize);
    }

    private static JsonObject room(int id) {
        for (JsonElement e : meeting().getAsJsonArray("rooms")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whether a stored meeting holds the room at some time in [from, to). */
    private static boolean roomFree(int roomId, long from, long to) throws ParseException {
        for (JsonElement e : meeting().getAsJsonArray("meetings")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("meetRoomType").getAsInt() == 1 && m.get("realMeetingRoomId").getAsInt() == roomId
                    && start(m) < to && from < end(m)) {
                return false;
            }
        }
        return true;
    }

    /** checkDate: is the room free for that start and length. */
    private static JsonObject checkDate(Map<String, String> p) throws ParseException {
        int roomId = Integer.parseInt(p.get("realMeetingRoomId"));
        if (room(roomId) == null) return result(404, "会议室不存在");
        long from = time(p.get("startTime"));
        long to = from + (Integer.parseInt(p.get("hour")) * 60L + Integer.parseInt(p.get("minute"))) * 60_000L;
        JsonObject out = result(200, "成功");
        out.addProperty("checkResult", roomFree(roomId, from, to));
        return out;
    }

    /** addMeeting: stores the meeting with a new meeting number. */
    private static JsonObject addMeeting(Map<String, String> p) throws ParseException {
        String creator = p.get("createUserId");
        if (AppService.userById(creator) == null) return result(404, "用户不存在");
        String title = p.get("title");
        if (title == null || title.trim().isEmpty()) return result(400, "会议主题不能为空");
        String startTime = p.get("startTime");
        long from = time(startTime);
        int hour = Integer.parseInt(p.get("hour"));
        int minute = Integer.parseInt(p.get("minute"));
        int roomType = Integer.parseInt(p.get("meetRoomType"));
        int roomId = 0;
        if (roomType == 1) {
            roomId = Integer.parseInt(p.get("realMeetingRoomId"));
            if (room(roomId) == null) return result(404, "会议室不存在");
            if (!roomFree(roomId, from, from + (hour * 60L + minute) * 60_000L)) {
                return result(409, "会议室在该时间段内被预约！");
            }
        }
        JsonArray meetings = meeting().getAsJsonArray("meetings");
        int id = 1;
        for (JsonElement e : meetings) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        long meetNum = meeting().get("nextMeetNum").getAsLong();
        meeting().addProperty("nextMeetNum", meetNum + 1);

        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("title", title.trim());
        m.addProperty("type", Integer.parseInt(p.get("type")));
        m.addProperty("startTime", TIME.format(from));
        m.addProperty("hour", hour);
        m.addProperty("minute", minute);
        m.addProperty("meetRoomType", roomType);
        m.addProperty("realMeetingRoomId", roomId);
        m.addProperty("meetingRoomNumber", String.valueOf(meetNum));
        m.addProperty("createUserId", creator);
        m.add("invitUserIds", idList(p.get("invitUserIds")));
        m.add("invitDeptIds", idList(p.get("invitDeptIds")));
        meetings.add(m);

        JsonObject out = result(200, "预约成功");
        out.addProperty("meetNum", String.valueOf(meetNum));
        return out;
    }

    private static JsonArray idList(String commaSeparated) {
        JsonArray out = new JsonArray();
        if (commaSeparated == null) return out;
        for (String id : commaSeparated.split(",")) {
            if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    // ---------------------------------------------------------------- choosing people

    /** getRootDept?id={userId}: the top department of the user's company, with its head count. */
    private static JsonObject rootDept(String userId) {
        JsonObject user = AppService.userById(userId);
        if (user == null) return result(404, "用户不存在");
        JsonArray data = new JsonArray();
        data.add(deptItem(AppService.rootOf(AppService.deptById(user.get("deptid").getAsString()))));
        JsonObject out = result(200, "成功");
        out.add("data", data);
        return out;
    }

    /** getSub/{deptId}: its sub-departments with their head counts, and its people. */
    private static JsonObject sub(String deptId) {
        if (AppService.deptById(deptId) == null) return result(404, "部门不存在");
        JsonArray depts = new JsonArray();
        for (JsonObject d : AppService.subDepts(deptId)) depts.add(deptItem(d));
        JsonArray users = new JsonArray();
        for (JsonObject u : AppService.usersIn(deptId)) {
            JsonObject item = new JsonObject();
            item.add("id", u.get("id"));
            JsonObject main = u.has("mainUserId") ? AppService.userById(u.get("mainUserId").getAsString()) : u;
            item.add("name", main.get("displayName"));
            users.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("depts", depts);
        data.add("users", users);
        JsonObject out = result(200, "成功");
        out.add("data", data);
        return out;
    }

    /** A department with the number of people (each person once) in it and below it. */
    private static JsonObject deptItem(JsonObject dept) {
        String id = dept.get("id").getAsString();
        Set<String> people = new HashSet<>();
        for (JsonElement e : StubServer.data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (AppService.isWithin(u.get("deptid").getAsString(), id)) people.add(AppService.personOf(u));
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("name", dept.get("name"));
        out.addProperty("count", people.size());
        return out;
    }
}
