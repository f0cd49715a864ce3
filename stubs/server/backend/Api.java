/*
 * Small local stand-in for the app's server, which can't be had: one request to /api/<name>, where
 * <name> is the app's ApiConfig.Endpoints constant without its "Url" ending. It reads the form
 * params, acts on the Store for the cookie session's user and returns the envelope's data; a Fail
 * becomes an envelope with another code and the message the app shows.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Store.map;
import static backend.Store.str;

class Api {

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Store store;
    final Map<String, String> params;
    final List<Store.Upload> uploads;
    String token, me;              // session cookie and its user id
    String message = "成功";
    String cookie;                 // set by login and register

    Api(Store store, Map<String, String> params, List<Store.Upload> uploads, String token) {
        this.store = store;
        this.params = params;
        this.uploads = uploads;
        this.token = token;
        this.me = token == null ? null : store.sessions.get(token);
    }

    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** a numeric param such as lat or lng, 0 when not sent */
    double number(String key) {
        return p(key).isEmpty() ? 0 : Double.parseDouble(p(key));
    }

    static Fail fail(String message) {
        return new Fail(500, message);
    }

    Store.User self() {
        if (me == null || !store.users.containsKey(me)) throw new Fail(401, "请先登录");
        return store.users.get(me);
    }

    <T> List<T> page(List<T> all) {
        if (p("page").isEmpty()) return all;
        int from = (Math.max(1, Integer.parseInt(p("page"))) - 1) * Store.PAGE;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + Store.PAGE)));
    }

    Store.Post thread(String id) {
        Store.Post t = store.threads.get(id);
        if (!store.live(t)) throw fail("帖子不存在或已删除");
        return t;
    }

    Store.Group group(String id) {
        Store.Group g = store.groups.get(id);
        if (g == null) throw fail("社群不存在");
        return g;
    }

    Store.Comment comment(String id) {
        Store.Comment c = store.comments.get(id);
        if (c == null || !store.live(store.threads.get(c.threadId))) throw fail("评论不存在或已删除");
        return c;
    }

    Store.Group mastered(Store.Group g) {
        if (!store.isMaster(self().id, g)) throw fail("只有社群管理员可以操作");
        return g;
    }

    void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
    }

    void checkCode(String mobile, String captcha) {
        String code = store.smsCodes.get(mobile);
        if (captcha.isEmpty()) throw fail("请输入验证码");
        if (code == null || !code.equals(captcha)) throw fail("验证码错误");
    }

    void login(Store.User u) {
        cookie = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(cookie, u.id);
        me = u.id;
    }

    String upload() {
        if (uploads.isEmpty()) throw fail("请选择图片");
        StringBuilder urls = new StringBuilder();
        for (Store.Upload up : uploads) urls.append(urls.length() == 0 ? "" : ",").append(store.saveFile(up));
        return urls.toString();
    }

    List<Store.Post> posts(String groupId, boolean pinnedFirst) {
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post t : store.threads.values()) if (store.live(t) && (groupId.isEmpty() || t.groupId.equals(groupId))) list.add(0, t);
        if (pinnedFirst) Collections.sort(list, new Comparator<Store.Post>() {
            public int compare(Store.Post a, Store.Post b) {
                return Boolean.compare(b.top, a.top);
            }
        });
        return list;
    }

    /**
     * The squares' feed filter, as SaiXuanActivity saves it: time "N天", distance "Nkm" from the sent
     * lat/lng, the author's age "min-max" ("50+" has no upper end) and gender "0" or "1". A value not
     * sent, "不限", "无限" and the filter screen's defaults (7天, 10km, 15-50+) mean no limit.
     */
    List<Store.Post> filtered(List<Store.Post> list) {
        String[] ages = p("age").replace("+", "").split("-");
        for (Iterator<Store.Post> it = list.iterator(); it.hasNext(); ) {
            Store.Post t = it.next();
            Store.User u = store.user(t.userId);
            String age = Store.age(u.birthday);
            if (limited("time", "7天") && System.currentTimeMillis() - t.time > Long.parseLong(p("time").replace("天", "")) * 86400000L
                    || limited("distance", "10km") && distance(number("lat"), number("lng"), t.lat, t.lng) > Double.parseDouble(p("distance").replace("km", ""))
                    || limited("age", "15-50+") && (age.isEmpty() || Integer.parseInt(age) < Integer.parseInt(ages[0])
                    || !p("age").endsWith("+") && Integer.parseInt(age) > Integer.parseInt(ages[1]))
                    || limited("gender", "不限") && !u.sex.equals(p("gender")))
                it.remove();
        }
        return list;
    }

    boolean limited(String key, String byDefault) {
        return !p(key).isEmpty() && !p(key).equals("不限") && !p(key).equals("无限") && !p(key).equals(byDefault);
    }

    Object post(boolean anonymous) {
        Store.User u = self();
        Store.Group g = group(p("group_id"));
        if (g.banned.contains(u.id)) throw fail("你已被禁止在该社群发帖");
        if (p("content").isEmpty() && p("image_url").isEmpty()) throw fail("请输入内容");
        Store.Post t = new Store.Post();
        t.id = store.id();
        t.userId = u.id;
        t.groupId = g.id;
        t.content = p("content");
        for (String url : p("image_url").split(",")) if (!url.trim().isEmpty()) t.images.add(url.trim());
        t.type = p("type").isEmpty() ? (t.images.isEmpty() ? "1" : "2") : p("type");
        t.anonymousId = anonymous ? str(store.anonymous(p("anonymous_id")), "anonymous_id") : p("anonymous_id");
        if (!p("lat").isEmpty() && !p("lng").isEmpty()) {
            u.lat = t.lat = Double.parseDouble(p("lat"));
            u.lng = t.lng = Double.parseDouble(p("lng"));
        }
        store.threads.put(t.id, t);
        store.award(u, "发帖");
        message = "发布成功";
        return store.threadRow(t, me);
    }

    Object commentOn(boolean anonymous) {
        Store.User u = self();
        Store.Post t = thread(p("thread_id"));
        if (p("content").isEmpty()) throw fail("请输入评论内容");
        Store.Comment c = new Store.Comment();
        c.id = store.id();
        c.threadId = t.id;
        c.userId = u.id;
        c.content = p("content");
        c.anonymousId = anonymous ? str(store.anonymous(p("anonymous_id")), "anonymous_id") : "";
        store.comments.put(c.id, c);
        store.award(u, "评论");
        message = "评论成功";
        return store.commentRow(c, me);
    }

    Object reply(boolean anonymous) {
        Store.User u = self();
        Store.Comment c = comment(p("comment_id"));
        if (p("content").isEmpty()) throw fail("请输入回复内容");
        Store.Reply r = new Store.Reply();
        r.id = store.id();
        r.commentId = c.id;
        r.userId = u.id;
        r.content = p("content");
        r.anonymousId = anonymous && !p("anonymous_id").isEmpty() ? p("anonymous_id") : "";
        store.replies.add(r);
        store.award(u, "评论");
        message = "回复成功";
        return store.replyRow(r);
    }

    Object replies() {
        Store.Comment c = comment(p("comment_id"));
        List<Object> rows = new ArrayList<>();
        for (Store.Reply r : store.replies) if (r.commentId.equals(c.id)) rows.add(0, store.replyRow(r));
        // the comment itself heads its detail list; the newest reply follows it
        rows.add(0, store.commentRow(c, me));
        return page(rows);
    }

    Object commentList() {
        List<Object> rows = new ArrayList<>();
        if (!p("thread_id").isEmpty()) {
            for (Store.Comment c : store.commentsOf(thread(p("thread_id")).id)) rows.add(store.commentRow(c, me));
        } else {
            // the music comment tabs send no thread id: comments on the music items' threads
            for (Store.Comment c : store.comments.values()) {
                Store.Post t = store.threads.get(c.threadId);
                Store.Group g = store.groups.get(t.groupId);
                if (store.live(t) && g != null && g.kind.equals("music")) rows.add(0, store.commentRow(c, me));
            }
        }
        return page(rows);
    }

    Object ranking() {
        long since = 0;
        if (p("type").equals("week")) {
            Calendar c = Calendar.getInstance();
            // the app's prize rules: the week is settled on Saturday at 24:00, so it starts on Sunday
            c.setFirstDayOfWeek(Calendar.SUNDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            since = c.getTimeInMillis();
        }
        final Map<String, Integer> counts = new HashMap<>();
        for (Store.Flower f : store.flowers) {
            Integer n = counts.get(f.receiver);
            if (f.time >= since) counts.put(f.receiver, n == null ? 1 : n + 1);
        }
        if (counts.isEmpty()) throw new Fail(400, "暂无排行");
        List<String> order = new ArrayList<>(counts.keySet());
        Collections.sort(order, new Comparator<String>() {
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        List<Object> top = new ArrayList<>();
        for (String id : order.subList(0, Math.min(10, order.size()))) {
            Store.User u = store.user(id);
            top.add(map("user_id", id, "username", u.username, "avatar", u.avatar, "p_num", "" + counts.get(id)));
        }
        Map<String, Object> self = map("username", "", "avatar", "", "p_num", "0", "ranking", 0, "previousGap", "0");
        if (me != null) {
            Store.User u = store.user(me);
            int mine = counts.containsKey(me) ? counts.get(me) : 0, ahead = 0, gap = 0;
            for (String id : order) {
                if (counts.get(id) > mine) {
                    ahead++;
                    gap = counts.get(id) - mine;
                }
            }
            self = map("username", u.username, "avatar", u.avatar, "p_num", "" + mine, "ranking", ahead + 1,
                    "previousGap", "" + gap);
        }
        return map("top", top, "self", self);
    }

    Object call(String endpoint) {
        switch (endpoint) {
            // ---- users, sign-in, profile ----
            case "login": {
                Store.User u;
                if (p("login_type").equals("1") || p("login_type").isEmpty()) {
                    u = store.byMobile(p("mobile"));
                    if (u == null) throw fail("该手机号未注册");
                    if (!u.password.equals(p("password"))) throw fail("密码错误");
                } else {
                    if (p("openid").isEmpty()) throw fail("授权失败，请重试");
                    String openid = p("login_type") + ":" + p("openid");
                    u = store.byOpenid(openid);
                    if (u == null) {
                        u = store.newUser();
                        u.openid = openid;
                        u.username = p("username");
                        u.avatar = p("avatar");
                        u.sex = p("sex").isEmpty() ? "0" : p("sex");
                    }
                }
                login(u);
                message = "登录成功";
                return map("userinfo", store.userInfo(u));
            }
            case "registerCaptcha":
                checkMobile(p("mobile"));
                if (store.byMobile(p("mobile")) != null) throw fail("该手机号已注册");
                message = "手机号可以注册";
                return map();
            case "verifyCaptcha":
                checkCode(p("mobile"), p("captcha"));
                store.smsCodes.remove(p("mobile"));
                store.verifiedMobiles.add(p("mobile"));
                message = "验证成功";
                return map();
            case "register": {
                if (!store.verifiedMobiles.contains(p("mobile"))) throw fail("请先验证手机号");
                if (store.byMobile(p("mobile")) != null) throw fail("该手机号已注册");
                if (p("password").isEmpty()) throw fail("请输入密码");
                if (p("username").isEmpty()) throw fail("请输入昵称");
                Store.User u = store.newUser();
                u.mobile = p("mobile");
                u.password = p("password");
                u.username = p("username");
                u.birthday = p("birthday");
                u.sex = p("sex").isEmpty() ? "0" : p("sex");
                u.avatar = p("image_path");
                store.verifiedMobiles.remove(u.mobile);
                store.checkProfile(u);
                login(u);
                message = "注册成功";
                return map("userinfo", store.userInfo(u));
            }
            case "setPassword": {
                checkCode(p("mobile"), p("captcha"));
                Store.User u = store.byMobile(p("mobile"));
                if (u == null) throw fail("该手机号未注册");
                if (p("password").isEmpty()) throw fail("请输入密码");
                store.smsCodes.remove(p("mobile"));
                u.password = p("password");
                message = "密码修改成功";
                return map();
            }
            case "logout":
                if (token != null) store.sessions.remove(token);
                message = "退出成功";
                return map();
            case "mobileBind": {
                Store.User u = self();
                checkMobile(p("mobile"));
                checkCode(p("mobile"), p("captcha"));
                Store.User other = store.byMobile(p("mobile"));
                if (other != null && other != u) {
                    if (!p("is_force").equals("1")) throw new Fail(300, "该手机号已绑定其他账号");
                    other.mobile = "";
                }
                store.smsCodes.remove(p("mobile"));
                u.mobile = p("mobile");
                message = "绑定成功";
                return map();
            }
            case "myHome":
                return store.personRow(self());
            case "hisHome": {
                Store.User u = store.users.get(p("user_id"));
                if (u == null) throw fail("用户不存在");
                int posts = 0;
                for (Store.Post t : store.threads.values()) if (store.live(t) && t.userId.equals(u.id) && t.anonymousId.isEmpty()) posts++;
                return map("username", u.username, "avatar", u.avatar, "describe", u.describe, "sex", u.sex,
                        "birthday", u.birthday, "follow_state", me != null && store.user(me).follows.contains(u.id) ? "1" : "0",
                        "follow_num", "" + u.follows.size(), "fans_num", "" + store.fans(u.id), "thread_num", "" + posts,
                        "shareUserInfo", store.base + "/share/user/" + u.id);
            }
            case "setUserInfo": {
                Store.User u = self();
                if (params.containsKey("username")) {
                    if (p("username").isEmpty()) throw fail("昵称不能为空");
                    if (p("username").length() > 10) throw fail("昵称不能超过10个字");
                    u.username = p("username");
                }
                if (params.containsKey("describe")) u.describe = p("describe");
                if (params.containsKey("birthday")) u.birthday = p("birthday");
                if (params.containsKey("sex")) u.sex = p("sex");
                store.checkProfile(u);
                message = "修改成功";
                return map();
            }
            case "setUserAvatar": {
                Store.User u = self();
                u.avatar = upload().split(",")[0];
                store.checkProfile(u);
                message = "修改成功";
                return map("image_path", u.avatar);
            }
            case "getUserSimpleInfo": {
                List<Object> rows = new ArrayList<>();
                for (String id : p("uid_string").split(",")) {
                    Store.User u = store.users.get(id.trim());
                    if (u != null) rows.add(map("id", u.id, "username", u.username, "avatar", u.avatar, "sex", u.sex,
                            "lat", "" + u.lat, "lng", "" + u.lng));
                }
                return rows;
            }
            case "querySetting":
                return map("basic_notify", self().basicNotify);
            case "modifySetting": {
                Store.User u = self();
                JsonObject setting = JsonParser.parseString(p("setting").isEmpty() ? "{}" : p("setting")).getAsJsonObject();
                if (setting.has("basic_notify")) u.basicNotify = setting.get("basic_notify").getAsString();
                message = "设置成功";
                return map("basic_notify", u.basicNotify);
            }

            // ---- follows and fans ----
            case "doFollowUser": {
                Store.User u = self();
                if (!store.users.containsKey(p("follow_id"))) throw fail("用户不存在");
                if (u.id.equals(p("follow_id"))) throw fail("不能关注自己");
                boolean now = !u.follows.remove(p("follow_id")) && u.follows.add(p("follow_id"));
                message = now ? "关注成功" : "已取消关注";
                return map("is_follow", now ? "1" : "0");
            }
            case "userFollowList": {
                Store.User u = store.users.get(p("user_id").isEmpty() ? me : p("user_id"));
                List<Object> rows = new ArrayList<>();
                if (u != null) for (String id : u.follows) {
                    Store.User f = store.user(id);
                    rows.add(0, map("id", f.id, "username", f.username, "avatar", f.avatar, "describe", f.describe));
                }
                return page(rows);
            }
            case "userFansList": {
                Store.User u = store.users.get(p("user_id").isEmpty() ? me : p("user_id"));
                List<Object> rows = new ArrayList<>();
                if (u != null) for (Store.User f : store.users.values())
                    if (f.follows.contains(u.id)) rows.add(0, map("id", f.id, "username", f.username, "avatar", f.avatar,
                            "describe", f.describe, "is_follow", u.follows.contains(f.id) ? 1 : 0));
                return page(rows);
            }

            // ---- threads on the boards, channels and music items ----
            case "dynamicThreadList":
            case "anoGroupThreadList":
                return page(store.threadRows(filtered(posts(p("group_id"), false)), me));
            case "musicThreadList":
                return page(store.threadRows(posts(p("group_id"), false), me));
            case "groupThreadList":
                return page(store.threadRows(posts(p("group_id"), true), me));
            case "postsPosList": {
                List<Store.Post> pinned = new ArrayList<>();
                for (Store.Post t : posts(p("group_id"), false)) if (t.top && pinned.size() < 3) pinned.add(t);
                return store.threadRows(pinned, me);
            }
            case "userThreadListNip": {
                String uid = p("user_id").isEmpty() ? me : p("user_id");
                List<Store.Post> list = new ArrayList<>();
                for (Store.Post t : posts("", false))
                    if (t.userId.equals(uid) && (t.anonymousId.isEmpty() || uid.equals(me))) list.add(t);
                return page(store.threadRows(list, me));
            }
            case "userThreadCollectList": {
                String uid = p("user_id").isEmpty() ? me : p("user_id");
                List<Store.Post> list = new ArrayList<>();
                for (Store.Post t : posts("", false)) if (t.collectors.contains(uid)) list.add(t);
                return page(store.threadRows(list, me));
            }
            case "threadDetail":
            case "anonymousThreadDetail":
                return store.threadRow(thread(p("thread_id")), me);
            case "postThread":
                return post(false);
            case "anonymousPosts":
                return post(true);
            case "imageUpload": {
                String urls = upload();
                message = "上传成功";
                return map("image_path", urls, "aid", urls.substring(urls.lastIndexOf('/') + 1).replaceAll("\\..*", ""));
            }
            case "deleteThread": {
                Store.Post t = thread(p("thread_id"));
                if (!self().id.equals(t.userId) && !store.isMaster(me, store.groups.get(t.groupId))) throw fail("没有权限删除该帖子");
                t.removed = true;
                message = "删除成功";
                return map();
            }
            case "collectThread": {
                Store.Post t = thread(p("thread_id"));
                String uid = self().id;
                boolean now = !t.collectors.remove(uid) && t.collectors.add(uid);
                message = now ? "收藏成功" : "已取消收藏";
                return map("is_collect", now ? "1" : "0");
            }
            case "doTopThread": {
                Store.Post t = thread(p("thread_id"));
                mastered(store.groups.get(t.groupId));
                t.top = p("type").equals("1");
                message = t.top ? "置顶成功" : "已取消置顶";
                return map("top", t.top ? "1" : "0");
            }
            case "rejectThread": {
                Store.Post t = thread(p("thread_id"));
                mastered(store.groups.get(t.groupId));
                t.removed = t.rejected = true;
                message = "已驳回该帖子";
                return map();
            }
            case "reportThread": {
                Store.User u = self();
                Store.Post t = thread(p("thread_id"));
                if (p("reason").isEmpty()) throw fail("请选择举报原因");
                store.reports.add(new LinkedHashMap<>(Store.stringMap("user_id", u.id, "thread_id", t.id, "reason", p("reason"),
                        "time", "" + System.currentTimeMillis())));
                message = "举报成功";
                return map();
            }
            case "shareThread": {
                Store.Post t = store.threads.get(p("thread_id"));
                if (store.live(t)) t.shareNum++;
                if (me != null) store.award(self(), "分享");
                message = "分享成功";
                return map();
            }
            case "offerFlower": {
                Store.User u = self();
                Store.Post t = thread(p("thread_id"));
                int cost = store.seed.get("flower_cost").getAsInt();
                if (t.praisers.contains(u.id)) throw fail("你已经送过花了^_^~");
                if (u.score < cost) throw fail("积分不足，献花需要扣除" + cost + "个积分");
                u.score -= cost;
                t.praisers.add(u.id);
                Store.Flower f = new Store.Flower();
                f.giver = u.id;
                f.receiver = t.userId;
                store.flowers.add(f);
                message = "献花成功，扣除" + cost + "个积分";
                return map("praise_num", "" + t.praisers.size());
            }
            case "threadPraiseList": {
                List<Object> rows = new ArrayList<>();
                for (String id : thread(p("thread_id")).praisers) {
                    Store.User u = store.user(id);
                    rows.add(0, map("user_id", u.id, "username", u.username, "avatar", u.avatar, "sex", u.sex));
                }
                return page(rows);
            }
            case "praiseHonourList":
                return ranking();

            // ---- comments and replies ----
            case "threadCommentList":
            case "anoThreadCommentList":
                return commentList();
            case "replyThread":
                return commentOn(false);
            case "anonymousReplyThread":
                return commentOn(true);
            case "commentDetail":
            case "anonymousCommentDetail":
                return replies();
            case "replyComment":
                return reply(false);
            case "anonymousReplyComment":
                return reply(true);
            case "praiseComment": {
                Store.Comment c = comment(p("comment_id"));
                String uid = self().id;
                boolean now = !c.likers.remove(uid) && c.likers.add(uid);
                message = now ? "点赞成功" : "已取消点赞";
                return map("is_praise", now ? "1" : "0", "praise_num", "" + c.likers.size());
            }
            case "anonymousList":
                return store.seed.getAsJsonArray("anonymous");

            // ---- channels ----
            case "groupDetail": {
                Store.Group g = group(p("group_id"));
                Map<String, Object> m = store.channelRow(g, me);
                m.remove("thread_num");
                m.putAll(map("local", g.local, "is_group_master", store.isMaster(me, g) ? "1" : "0",
                        "allow_post", me != null && g.banned.contains(me) ? "0" : "1",
                        "share_url", store.base + "/share/group/" + g.id, "follow_list", members(g, false)));
                return m;
            }
            case "groupUserList":
                return members(group(p("group_id")), true);
            case "doFollowGroup": {
                Store.User u = self();
                Store.Group g = group(p("group_id"));
                if (p("type").equals("1")) {
                    g.members.add(u.id);
                    message = "加入成功";
                } else {
                    if (store.isMaster(u.id, g)) throw fail("社群创建者不能退出社群");
                    g.members.remove(u.id);
                    message = "已退出社群";
                }
                return map("follow_num", "" + g.members.size());
            }
            case "createGroup": {
                Store.User u = self();
                String title = p("name");
                if (title.isEmpty()) throw fail("请输入社群名称");
                if (title.length() >= 20) throw fail("社群名称不能超过20个字");
                if (store.categoryName(p("group_type_id")) == null) throw fail("请选择社群分类");
                for (Store.Group g : store.groups.values()) if (g.name.equals(title)) throw fail("该社群名称已存在");
                JsonObject card = store.cardNamed("社群卡");
                Store.CardLog log = null;
                for (Store.CardLog c : store.cardLogs.values())
                    if (card != null && c.userId.equals(u.id) && c.cardId.equals(str(card, "id")) && c.used < c.total) log = c;
                if (log == null) throw fail("您还没有社群创建卡，快去赚取积分领取吧！");
                log.used++;
                Store.Group g = new Store.Group();
                g.id = store.id();
                g.typeId = p("group_type_id");
                g.name = title;
                g.logo = p("logo");
                g.local = p("local");
                g.lat = number("lat");
                g.lng = number("lng");
                g.userId = u.id;
                g.areaNum = u.areaNum;
                g.members.add(u.id);
                store.groups.put(g.id, g);
                message = "创建成功";
                return map("group_id", g.id);
            }
            case "groupTypeList":
                return store.seed.getAsJsonArray("categories");
            case "setGroup": {
                Store.Group g = mastered(group(p("group_id")));
                if (params.containsKey("desc")) {
                    if (p("desc").length() > 50) throw fail("简介不能超过50个字");
                    g.desc = p("desc");
                }
                if (params.containsKey("name") && !p("name").isEmpty()) g.name = p("name");
                if (params.containsKey("local")) g.local = p("local");
                message = "修改成功";
                return map();
            }
            case "setGroupImage": {
                Store.Group g = mastered(group(p("group_id")));
                g.logo = upload().split(",")[0];
                message = "修改成功";
                return map("image_path", g.logo);
            }
            case "disablePost": {
                Store.Group g = store.groups.get(p("group_id"));
                if (g == null) throw fail("社群不存在");
                mastered(g);
                if (!store.users.containsKey(p("user_id"))) throw fail("用户不存在");
                if (store.isMaster(p("user_id"), g)) throw fail("不能禁止管理员发帖");
                // type is the member's new allow_post: "1" may post, "0" may not
                if (p("type").equals("1")) {
                    g.banned.remove(p("user_id"));
                    message = "已允许该用户发帖";
                } else {
                    g.banned.add(p("user_id"));
                    message = "已禁止该用户发帖";
                }
                return map("allow_post", p("type").equals("1") ? "1" : "0");
            }
            case "distanceGroupList": {
                final double lat = number("lat");
                final double lng = number("lng");
                if (me != null && !p("lat").isEmpty()) {
                    self().lat = lat;
                    self().lng = lng;
                }
                List<Store.Group> list = store.channels();
                Collections.sort(list, new Comparator<Store.Group>() {
                    public int compare(Store.Group a, Store.Group b) {
                        return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
                    }
                });
                return page(channelRows(list));
            }
            case "hotGroupList": {
                List<Store.Group> list = store.channels();
                if (!p("area_num").isEmpty() && !p("area_num").equals("0"))
                    for (Iterator<Store.Group> it = list.iterator(); it.hasNext(); )
                        if (!it.next().areaNum.equals(p("area_num"))) it.remove();
                Collections.sort(list, new Comparator<Store.Group>() {
                    public int compare(Store.Group a, Store.Group b) {
                        int c = b.members.size() - a.members.size();
                        return c != 0 ? c : store.threadCount(b) - store.threadCount(a);
                    }
                });
                return page(channelRows(list));
            }
            case "userGroupList": {
                String uid = p("user_id").isEmpty() ? me : p("user_id");
                List<Object> rows = new ArrayList<>();
                for (Store.Group g : store.channels())
                    if (g.userId.equals(uid)) rows.add(0, map("id", g.id, "name", g.name, "desc", g.desc, "logo", g.logo,
                            "create_time", Store.time(g.time, "yyyy-MM-dd"), "follow_num", "" + g.members.size(),
                            "thread_num", "" + store.threadCount(g), "group_second_type", store.categoryName(g.typeId)));
                return page(rows);
            }
            case "userGroupFollowList": {
                String uid = p("user_id").isEmpty() ? me : p("user_id");
                List<Object> rows = new ArrayList<>();
                for (Store.Group g : store.channels())
                    if (g.members.contains(uid)) rows.add(map("id", g.id, "name", g.name, "group_type_id", g.typeId,
                            "local", g.local, "area_num", g.areaNum, "lng", "" + g.lng, "lat", "" + g.lat,
                            "create_time", Store.time(g.time, "yyyy-MM-dd"), "desc", g.desc, "logo", g.logo, "user_id", g.userId,
                            "follow_num", "" + g.members.size(), "thread_num", "" + store.threadCount(g),
                            "is_group_master", store.isMaster(uid, g) ? "1" : "0"));
                return page(rows);
            }

            // ---- music items ----
            case "groupTypeSubsetList": {
                List<Object> rows = new ArrayList<>();
                for (Store.Group g : store.groups.values())
                    if (g.typeId.equals(p("group_type_id"))) rows.add(map("id", Long.parseLong(g.id), "name", g.name,
                            "desc", g.desc, "logo", g.logo, "thread_num", (long) store.threadCount(g), "music_url", g.musicUrl));
                return page(rows);
            }

            // ---- points, tasks, cards and redemptions ----
            case "myTaskList": {
                Store.User u = self();
                return map("top", store.taskTop(u), "list", store.taskList(u));
            }
            case "doSign": {
                Store.User u = self();
                if (store.taskDone(u, store.catalogue("tasks", "name", "签到"))) throw fail("你已经签到了^_^");
                store.award(u, "签到");
                message = "签到成功^_^";
                return map("top", store.taskTop(u));
            }
            case "cardList":
                return store.seed.getAsJsonArray("cards");
            case "doExchangeCard": {
                Store.User u = self();
                JsonObject card = store.catalogue("cards", "id", p("card_id"));
                if (card == null) throw fail("卡券不存在");
                int price = Integer.parseInt(str(card, "pay_score"));
                if (str(card, "id").equals(str(store.seed.getAsJsonObject("show_page"), "card_id")) && surplus() <= 0)
                    throw fail("已经兑换完了");
                if (u.score < price) throw fail("积分不足，还差" + (price - u.score) + "积分");
                u.score -= price;
                Store.CardLog log = store.cardLog(u.id, str(card, "id"));
                if (log == null) {
                    log = new Store.CardLog();
                    log.id = store.id();
                    log.userId = u.id;
                    log.cardId = str(card, "id");
                    store.cardLogs.put(log.id, log);
                }
                log.total++;
                message = "兑换成功";
                return map("card_log_id", log.id);
            }
            case "myCard": {
                Store.User u = self();
                List<Object> rows = new ArrayList<>();
                for (Store.CardLog c : store.cardLogs.values()) {
                    JsonObject card = store.catalogue("cards", "id", c.cardId);
                    if (c.userId.equals(u.id) && (!p("status").equals("0") || c.used < c.total))
                        rows.add(0, map("id", c.id, "card_id", c.cardId, "card_name", str(card, "name"), "desc", str(card, "desc"),
                                "logo", str(card, "logo"), "total_num", "" + c.total, "used_num", "" + c.used,
                                "unused_num", "" + (c.total - c.used), "belong", str(card, "belong")));
                }
                return page(rows);
            }
            case "activityInfo": {
                JsonObject card = store.cardNamed("话费卡");
                List<Object> list = new ArrayList<>();
                for (Map<String, String> r : store.recharges) list.add(0, r);
                return map("card_id", str(card, "id"), "unused_num", "" + (me == null ? 0 : store.unusedCards(me, str(card, "id"))),
                        "share_value", store.seed.get("recharge_share_image").getAsString(), "list", list.subList(0, Math.min(10, list.size())));
            }
            case "phoneRecharge": {
                Store.User u = self();
                checkMobile(p("mobile"));
                checkCode(p("mobile"), p("captcha"));
                JsonObject card = store.catalogue("cards", "id", p("card_id"));
                if (card == null) card = store.cardNamed("话费卡");
                Store.CardLog log = store.cardLog(u.id, str(card, "id"));
                if (log == null || log.used >= log.total) throw fail("您没有可用的话费卡");
                store.smsCodes.remove(p("mobile"));
                log.used++;
                String masked = p("mobile").substring(0, 3) + "****" + p("mobile").substring(7);
                store.recharges.add(Store.stringMap("username", u.username, "desc", "为" + masked + "充值" + str(card, "name"),
                        "create_time", Store.time(System.currentTimeMillis(), "MM-dd HH:mm")));
                activity(u, str(card, "name") + "：为" + masked + "充值", "充值成功", "", false);
                message = "充值成功";
                return map();
            }
            case "userActivityLog": {
                Store.User u = self();
                List<Object> rows = new ArrayList<>();
                for (Store.ActivityLog a : store.activityLogs.values()) if (a.userId.equals(u.id)) rows.add(0, activityRow(a));
                return page(rows);
            }
            case "endActivity": {
                Store.ActivityLog a = store.activityLogs.get(p("activity_log_id"));
                if (a == null || !a.userId.equals(self().id)) throw fail("记录不存在");
                if (!a.feedback) throw fail("该记录无需确认收货");
                a.status = "已收货";
                a.feedback = false;
                message = "确认收货成功";
                return activityRow(a);
            }
            case "offlineActivity": {
                Store.User u = self();
                if (p("username").isEmpty() || p("address").isEmpty()) throw fail("请填写完整的收货信息");
                checkMobile(p("mobile"));
                Store.CardLog log = store.cardLogs.get(p("card_log_id"));
                if (log == null) log = store.cardLog(u.id, p("card_id"));
                if (log == null || !log.userId.equals(u.id) || log.used >= log.total) throw fail("没有可用的卡券");
                log.used++;
                JsonObject card = store.catalogue("cards", "id", log.cardId);
                activity(u, "兑换" + str(card, "name") + "（收件人：" + p("username") + " " + p("mobile") + "）", "已发货",
                        p("address"), true);
                message = "提交成功，请留意收货";
                return map();
            }
            case "showPage": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : store.seed.getAsJsonObject("show_page").entrySet())
                    m.put(e.getKey(), e.getValue().getAsString());
                m.put("surplus", "" + surplus());
                return m;
            }

            // ---- start-up catalogue ----
            case "coverAdvert":
                return store.seed.getAsJsonObject("cover_advert");
            // MainActivity.uploadLocation: keeps the user's place; the city is the area id of the area lists.
            case "uploadLocation": {
                String area = p("city").isEmpty() ? "0" : p("city");
                if (me != null) {
                    self().lat = number("lat");
                    self().lng = number("lng");
                    self().areaNum = area;
                }
                return area;
            }

            case "nipConfig":
                return store.seed.getAsJsonObject("config");

            // Real-name verification (AuthenticationActivity): the name, ID number, phone and the
            // aids of the two uploaded ID pictures; requests are kept in Store.verifications.
            case "realNameAuth": {
                self();
                if (p("real_name").isEmpty() || p("id_number").isEmpty() || p("mobile").isEmpty()) throw fail("请填写完整的认证信息");
                for (String side : new String[]{"front_aid", "back_aid"})
                    if (!uploaded(p(side))) throw fail("请上传证件照片");
                Map<String, String> req = new LinkedHashMap<>(params);
                req.put("user_id", self().id);
                store.verifications.add(req);
                message = "提交成功，请等待审核！";
                return map();
            }

            // The update check (app.update.UpdateInfoRequest): a newer version than the one sent is offered.
            case "updateInfo": {
                JsonObject latest = store.seed.getAsJsonObject("update");
                boolean newer = !str(latest, "version").equals(p("version"));
                return map("isShow", newer, "isForce", false, "msg", str(latest, "msg"), "updateAddr", str(latest, "updateAddr"));
            }

            // The audio address of a music item (music.task.MusicFetchTask).
            case "musicUrl": {
                Store.Group g = store.groups.get(p("group_id"));
                if (g == null || g.musicUrl.isEmpty()) throw fail("该音乐不存在");
                return map("url", g.musicUrl);
            }

            default:
                throw new Fail(404, "接口不存在：" + endpoint);
        }
    }

    /** Whether an upload was kept under this aid (its file name without the ending). */
    boolean uploaded(String aid) {
        for (String name : store.files.keySet()) if (!aid.isEmpty() && name.replaceAll("\\..*", "").equals(aid)) return true;
        return false;
    }

    Map<String, Object> members(Store.Group g, boolean paged) {
        List<Object> master = new ArrayList<>(), member = new ArrayList<>();
        if (store.users.containsKey(g.userId) && (!paged || p("page").isEmpty() || p("page").equals("1")))
            master.add(store.memberRow(store.user(g.userId), g));
        for (String id : g.members) if (!id.equals(g.userId)) member.add(store.memberRow(store.user(id), g));
        return map("master", master, "member", paged ? page(member) : member);
    }

    List<Object> channelRows(List<Store.Group> list) {
        List<Object> rows = new ArrayList<>();
        for (Store.Group g : list) rows.add(store.channelRow(g, me));
        return rows;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    int surplus() {
        JsonObject page = store.seed.getAsJsonObject("show_page");
        int given = 0;
        for (Store.CardLog c : store.cardLogs.values()) if (c.cardId.equals(str(page, "card_id"))) given += c.total;
        return page.get("stock").getAsInt() - given;
    }

    void activity(Store.User u, String desc, String status, String address, boolean feedback) {
        Store.ActivityLog a = new Store.ActivityLog();
        a.id = store.id();
        a.userId = u.id;
        a.desc = desc;
        a.status = status;
        a.address = address;
        a.feedback = feedback;
        store.activityLogs.put(a.id, a);
    }

    static Map<String, Object> activityRow(Store.ActivityLog a) {
        return map("activity_log_id", a.id, "desc", a.desc, "create_time", "" + a.time / 1000, "status", a.status,
                "address", a.address, "feedback", a.feedback);
    }
}
