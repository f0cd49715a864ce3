/*
 * Small local stand-in for the app's server, which can't be had: the data it keeps in memory
 * (users, sessions, SMS codes, threads, comments, flowers, groups, cards, points, uploads ...) and
 * the rows it answers with, named as the app's beans read them. The catalogue and the squares'
 * master account come from backend/seed.json on the class path; everything else starts empty.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static final int PAGE = 10;

    public static class User {
        public String id, mobile = "", password = "", openid = "", username = "", avatar = "", describe = "",
                birthday = "", sex = "0", basicNotify = "1", areaNum = "0";
        public int score;
        public double lat, lng;
        public final Set<String> follows = new LinkedHashSet<>();
        public final Map<String, Long> taskDone = new HashMap<>();
    }

    public static class Group {
        public String id, kind = "channel", typeId = "", name = "", desc = "", logo = "", local = "", areaNum = "0",
                userId = "", musicUrl = "";
        public double lat, lng;
        public long time = System.currentTimeMillis();
        public final Set<String> members = new LinkedHashSet<>();
        public final Set<String> banned = new HashSet<>();
    }

    public static class Post {
        public String id, userId, groupId, anonymousId = "", type = "1", content = "", videoUrl = "";
        public List<String> images = new ArrayList<>();
        public double lat, lng;
        public long time = System.currentTimeMillis();
        public boolean top, removed, rejected;
        public int shareNum;
        public final List<String> praisers = new ArrayList<>();
        public final Set<String> collectors = new LinkedHashSet<>();
    }

    public static class Comment {
        public String id, threadId, userId, anonymousId = "", content;
        public long time = System.currentTimeMillis();
        public final Set<String> likers = new HashSet<>();
    }

    public static class Reply {
        public String id, commentId, userId, anonymousId = "", content;
        public long time = System.currentTimeMillis();
    }

    public static class Flower {
        public String giver, receiver;
        public long time = System.currentTimeMillis();
    }

    public static class CardLog {
        public String id, userId, cardId;
        public int total, used;
    }

    public static class ActivityLog {
        public String id, userId, desc, status, address = "";
        public boolean feedback;
        public long time = System.currentTimeMillis();
    }

    public static class Upload {
        public final String name, type;
        public final byte[] bytes;

        public Upload(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public final String base;
    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();      // cookie token -> user id
    public final Map<String, String> smsCodes = new HashMap<>();      // mobile -> last code sent
    public final Set<String> verifiedMobiles = new HashSet<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, Post> threads = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final List<Reply> replies = new ArrayList<>();
    public final List<Flower> flowers = new ArrayList<>();
    public final Map<String, CardLog> cardLogs = new LinkedHashMap<>();
    public final Map<String, ActivityLog> activityLogs = new LinkedHashMap<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<Map<String, String>> recharges = new ArrayList<>();
    public final List<Map<String, String>> verifications = new ArrayList<>();
    public final Map<String, Upload> files = new HashMap<>();
    private int nextUser = 10001, nextId = 200001;

    public Store(String base) {
        this.base = base;
        this.seed = JsonParser.parseString(resource("/backend/seed.json").replace("{base}", base)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.id = str(o, "id");
            g.kind = str(o, "kind");
            g.typeId = str(o, "type_id");
            g.name = str(o, "name");
            g.desc = str(o, "desc");
            g.logo = str(o, "logo");
            g.userId = str(o, "user_id");
            g.musicUrl = str(o, "music_url");
            groups.put(g.id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            nextUser = Integer.parseInt(str(o, "id"));
            User u = newUser();
            u.mobile = str(o, "mobile");
            u.password = str(o, "password");
            u.username = str(o, "username");
        }
    }

    static String resource(String path) {
        try (InputStream in = Store.class.getResourceAsStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed data missing from the class path: " + path, e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    public String id() {
        return String.valueOf(nextId++);
    }

    public User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.score = seed.get("new_user_score").getAsInt();
        users.put(u.id, u);
        return u;
    }

    public User byMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    public User byOpenid(String openid) {
        for (User u : users.values()) if (openid.equals(u.openid)) return u;
        return null;
    }

    public String saveFile(Upload up) {
        int dot = up.name.lastIndexOf('.');
        String name = id() + (dot >= 0 ? up.name.substring(dot).toLowerCase() : ".jpg");
        files.put(name, up);
        return base + "/files/" + name;
    }

    public JsonObject catalogue(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list))
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    public JsonObject cardNamed(String part) {
        for (JsonElement e : seed.getAsJsonArray("cards"))
            if (str(e.getAsJsonObject(), "name").contains(part)) return e.getAsJsonObject();
        return null;
    }

    // ---- points and tasks ----

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    public boolean taskDone(User u, JsonObject task) {
        Long t = u.taskDone.get(str(task, "name"));
        return t != null && (!task.get("daily").getAsBoolean() || day(t).equals(day(System.currentTimeMillis())));
    }

    /** Marks the task done and adds its points, once per day (once ever for non-daily tasks). */
    public void award(User u, String taskName) {
        JsonObject task = catalogue("tasks", "name", taskName);
        if (task == null || taskDone(u, task)) return;
        u.taskDone.put(taskName, System.currentTimeMillis());
        u.score += task.get("value").getAsInt();
    }

    public void checkProfile(User u) {
        if (!u.username.isEmpty() && !u.avatar.isEmpty() && !u.birthday.isEmpty() && !u.sex.isEmpty() && !u.describe.isEmpty())
            award(u, "完成个人资料");
    }

    public Map<String, Object> taskTop(User u) {
        int done = 0, total = 0, earned = 0, left = 0;
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            int v = e.getAsJsonObject().get("value").getAsInt();
            total++;
            if (taskDone(u, e.getAsJsonObject())) {
                done++;
                earned += v;
            } else left += v;
        }
        return map("avatar", u.avatar, "integralAll", "" + u.score, "done_rate", done + "/" + total,
                "integral_true", "" + earned, "integral_false", "" + left);
    }

    public List<Object> taskList(User u) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            boolean done = taskDone(u, t);
            list.add(map("id", str(t, "id"), "name", str(t, "name"), "desc", str(t, "desc"), "logo", str(t, "logo"),
                    "is_done", done ? "1" : "0", "done_rate", done ? "1/1" : "0/1", "value", str(t, "value")));
        }
        return list;
    }

    public int unusedCards(String userId, String cardId) {
        int n = 0;
        for (CardLog c : cardLogs.values()) if (c.userId.equals(userId) && c.cardId.equals(cardId)) n += c.total - c.used;
        return n;
    }

    public CardLog cardLog(String userId, String cardId) {
        for (CardLog c : cardLogs.values()) if (c.userId.equals(userId) && c.cardId.equals(cardId)) return c;
        return null;
    }

    // ---- rows, with the field names the app's beans read ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static String time(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    static String age(String birthday) {
        if (birthday.length() < 4 || !birthday.substring(0, 4).matches("\\d{4}")) return "";
        return "" + (Integer.parseInt(time(System.currentTimeMillis(), "yyyy")) - Integer.parseInt(birthday.substring(0, 4)));
    }

    public User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u != null) return u;
        User nobody = new User();
        nobody.id = id == null ? "" : id;
        return nobody;
    }

    public JsonObject anonymous(String anonymousId) {
        JsonObject a = catalogue("anonymous", "anonymous_id", anonymousId);
        return a != null ? a : seed.getAsJsonArray("anonymous").get(0).getAsJsonObject();
    }

    public boolean isMaster(String userId, Group g) {
        return userId != null && g != null && userId.equals(g.userId);
    }

    public boolean live(Post t) {
        return t != null && !t.removed;
    }

    public int threadCount(Group g) {
        int n = 0;
        for (Post t : threads.values()) if (live(t) && t.groupId.equals(g.id)) n++;
        return n;
    }

    public List<Comment> commentsOf(String threadId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) if (c.threadId.equals(threadId)) list.add(0, c);
        return list;
    }

    public int replyCount(String commentId) {
        int n = 0;
        for (Reply r : replies) if (r.commentId.equals(commentId)) n++;
        return n;
    }

    /** Name and avatar as others see the writer: the anonymous identity when one was used. */
    String[] face(String userId, String anonymousId) {
        if (!anonymousId.isEmpty()) {
            JsonObject a = anonymous(anonymousId);
            return new String[]{str(a, "name"), str(a, "avatar")};
        }
        User u = user(userId);
        return new String[]{u.username, u.avatar};
    }

    public Map<String, Object> threadRow(Post t, String viewer) {
        User u = user(t.userId);
        Group g = groups.get(t.groupId);
        String[] face = face(t.userId, t.anonymousId);
        List<Object> preview = new ArrayList<>();
        for (Comment c : commentsOf(t.id)) {
            if (preview.size() == 3) break;
            preview.add(map("id", c.id, "content", c.content, "thread_id", c.threadId, "user_id", c.userId,
                    "username", face(c.userId, c.anonymousId)[0]));
        }
        String sketch = t.content.length() > 40 ? t.content.substring(0, 40) : t.content;
        return map("id", t.id, "user_id", t.userId, "username", face[0], "avatar", face[1],
                "sex", t.anonymousId.isEmpty() ? u.sex : "", "age", t.anonymousId.isEmpty() ? age(u.birthday) : "",
                "lat", "" + t.lat, "lng", "" + t.lng, "group_id", t.groupId, "group_name", g == null ? "" : g.name,
                "content", t.content, "sketch", sketch, "image_url", t.images, "video_url", t.videoUrl,
                "share_url", base + "/share/thread/" + t.id, "type", t.type, "create_time", time(t.time, "MM-dd"),
                "comment_num", "" + commentsOf(t.id).size(), "praise_num", "" + t.praisers.size(),
                "share_num", "" + t.shareNum, "collect_num", "" + t.collectors.size(),
                "is_praise", t.praisers.contains(viewer) ? "1" : "0",
                "is_follow", viewer != null && user(viewer).follows.contains(t.userId) ? "1" : "0",
                "is_collect", t.collectors.contains(viewer) ? "1" : "0",
                "is_group_master", isMaster(viewer, g) ? "1" : "0", "top", t.top ? "1" : "0", "comment_list", preview);
    }

    public List<Object> threadRows(List<Post> list, String viewer) {
        List<Object> rows = new ArrayList<>();
        for (Post t : list) rows.add(threadRow(t, viewer));
        return rows;
    }

    public Map<String, Object> commentRow(Comment c, String viewer) {
        String[] face = face(c.userId, c.anonymousId);
        return map("id", c.id, "thread_id", c.threadId, "user_id", c.userId, "username", face[0], "avatar", face[1],
                "content", c.content, "create_time", time(c.time, "MM-dd HH:mm"),
                "is_praise", c.likers.contains(viewer) ? "1" : "0", "praise_num", "" + c.likers.size(),
                "reply_num", "" + replyCount(c.id));
    }

    public Map<String, Object> replyRow(Reply r) {
        String[] face = face(r.userId, r.anonymousId);
        Comment c = comments.get(r.commentId);
        return map("id", r.id, "thread_id", c == null ? "" : c.threadId, "user_id", r.userId, "username", face[0],
                "avatar", face[1], "create_time", time(r.time, "MM-dd HH:mm"), "content", r.content,
                "is_praise", "0", "praise_num", "0", "reply_num", "0");
    }

    public Map<String, Object> userInfo(User u) {
        return map("id", u.id, "username", u.username, "avatar", u.avatar, "describe", u.describe, "sex", u.sex,
                "mobile", u.mobile);
    }

    public int fans(String userId) {
        int n = 0;
        for (User f : users.values()) if (f.follows.contains(userId)) n++;
        return n;
    }

    public Map<String, Object> personRow(User u) {
        int collects = 0;
        for (Post t : threads.values()) if (live(t) && t.collectors.contains(u.id)) collects++;
        JsonObject advice = seed.getAsJsonObject("advice");
        JsonObject groupCard = cardNamed("社群卡");
        Map<String, Object> m = userInfo(u);
        m.putAll(map("birthday", u.birthday, "collect_num", "" + collects, "follow_num", "" + u.follows.size(),
                "fans_num", "" + fans(u.id), "advice_id", str(advice, "advice_id"), "advice_name", str(advice, "advice_name"),
                "advice_url", str(advice, "advice_url"),
                "unused_num", "" + (groupCard == null ? 0 : unusedCards(u.id, str(groupCard, "id"))), "score_1", "" + u.score));
        return m;
    }

    public Map<String, Object> memberRow(User u, Group g) {
        return map("id", u.id, "avatar", u.avatar, "username", u.username, "describe", u.describe,
                "allow_post", g.banned.contains(u.id) ? "0" : "1");
    }

    public Map<String, Object> channelRow(Group g, String viewer) {
        return map("id", g.id, "name", g.name, "desc", g.desc, "logo", g.logo, "lat", "" + g.lat, "lng", "" + g.lng,
                "follow_num", "" + g.members.size(), "thread_num", "" + threadCount(g),
                "is_follow", g.members.contains(viewer) ? "1" : "0");
    }

    public String categoryName(String secondId) {
        for (JsonElement e : seed.getAsJsonArray("categories"))
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("second"))
                if (str(s.getAsJsonObject(), "id").equals(secondId)) return str(s.getAsJsonObject(), "name");
        return null;
    }

    public List<Group> channels() {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) if (g.kind.equals("channel")) list.add(g);
        return list;
    }

    static Map<String, String> stringMap(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
