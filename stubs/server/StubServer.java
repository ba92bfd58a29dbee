// Stand-in for the app's backend (it cannot be had): a small HTTP server on this machine that
// answers the endpoints the app calls (api/<name of the BaseNetWorkAllApi constant>) in the JSON
// the app reads ({code, msg, data}), computed from its state in memory, seeded from seed.json.
// It prints the SMS codes it would send. Start: see README.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubServer {
    /** A user of the server. */
    public static class User {
        public long id;
        public String phone, password, token, nick, pic, birthday, definition, mysign, invitationcode, biaoqianname;
        public int sex, iswanshan = 2, isReal, isdisturb = 1, youngMode, diamonds, jinbi, signedDays, posts;
        public int isLookMobile = 1, intimacyLook, unlockGiftId;
        public boolean paid;
        public String lastSign, onlineStatus, video;
        /** When the last heartbeat came (ms). */
        public long beatAt;
        /** Whether the user takes video and voice calls (seeded; both on for a new user). */
        public int videoStatus = 1, voiceStatus = 1;
        public String aiSayHi = "0", catchDay;
        public int catches;
        /** Free time (a video call without diamonds) and chat coupons, from the day-7 sign-in reward. */
        public int freetime, chatCoupons;
        /** The day of the last match and how many matches the user had that day. */
        public String matchDay;
        public int matches;
        /** Profile photos: comma-separated paths on this server. */
        public String xingxiang;
        /** The circle the user belongs to (0: none). */
        public int circle;
        /** The approved voice signature (a path on this server) and its length in seconds. */
        public String voice;
        public int voiceSeconds;
        /** 1 when the user's home shows the video-match grab page; the room last joined there. */
        public int isDisplayRobRoom;
        public String room;
        /** Who grabbed this man's waiting video match (0: nobody; it stays off the list once grabbed). */
        public long grabbedBy;
        public int pushFlag, videostate;
        public JsonArray greetings = new JsonArray();
        public Map<String, JsonArray> circleGreetings = new ConcurrentHashMap<>();
        public java.util.Set<Long> follows = java.util.concurrent.ConcurrentHashMap.newKeySet();
        public java.util.Set<Long> beckoned = java.util.concurrent.ConcurrentHashMap.newKeySet();
        public java.util.List<Long> visitors = new java.util.concurrent.CopyOnWriteArrayList<>();
        public JsonArray gifts = new JsonArray();
        public JsonArray oneChats = new JsonArray(), oneKeyGroups = new JsonArray(), invites = new JsonArray(), orders = new JsonArray();
        public Map<String, String> auths = new ConcurrentHashMap<>();
        public java.util.Set<Integer> received = new java.util.HashSet<>();
    }

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Posts: id, userid, message, imageType, imageList, createtime, isTop, and who liked them. */
    private final java.util.List<JsonObject> posts = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<Long, java.util.Set<Long>> likes = new ConcurrentHashMap<>();
    private final File uploads;
    private final Random random = new Random();
    /** The IM messages held for each recipient (by IM id) until his device asks for them. */
    private final Map<String, JsonArray> inbox = new ConcurrentHashMap<>();
    /** How long a heartbeat saying "1" keeps its user online (the app sends one every 30 s). */
    public long onlineWindowMs = 90_000;
    private long nextId = 10000;

    private StubServer(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User user = new Gson().fromJson(e, User.class);
            user.id = nextId++;
            user.iswanshan = 1;
            user.invitationcode = "";
            usersByPhone.put(user.phone, user);
            JsonElement texts = e.getAsJsonObject().get("postTexts");
            if (texts != null) {
                for (JsonElement text : texts.getAsJsonArray()) addPost(user, text.getAsString(), "0", new JsonArray());
            }
        }
        uploads = Files.createTempDirectory("stub-uploads").toFile();
        Files.write(new File(uploads, "voice-seed.wav").toPath(), silence(5));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        for (User user : usersByPhone.values()) if (user.pic == null) user.pic = baseUrl() + (user.sex == 2 ? "img/female.png" : "img/male.png");
    }

    /** Starts a server on the port (0: any free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server stand-in at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code the server sent to a phone, as the phone would show it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private User byTengxuncode(String code) {
        for (User user : usersByPhone.values()) {
            if (("u" + user.id).equals(code)) return user;
        }
        return null;
    }

    public User byId(String id) {
        for (User user : usersByPhone.values()) {
            if (String.valueOf(user.id).equals(id)) return user;
        }
        return null;
    }

    private JsonObject addPost(User user, String message, String imageType, JsonArray images) {
        JsonObject post = new JsonObject();
        post.addProperty("id", nextId++);
        post.addProperty("userid", user.id);
        post.addProperty("message", message);
        post.addProperty("imageType", imageType);
        post.add("imageList", images);
        post.addProperty("createtime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        post.addProperty("isTop", 1);
        posts.add(0, post);
        user.posts++;
        return post;
    }

    /** A post as a viewer sees it: with its like count and the viewer's own like. */
    private JsonObject postFor(JsonObject post, User viewer) {
        JsonObject view = post.deepCopy();
        java.util.Set<Long> liked = likes.getOrDefault(post.get("id").getAsLong(), java.util.Collections.emptySet());
        view.addProperty("givenum", liked.size());
        view.addProperty("dzstate", liked.contains(viewer.id) ? 1 : 2);
        view.addProperty("fabuTime", post.get("createtime").getAsString());
        view.addProperty("commentnum", 0);
        view.addProperty("zhuanfa", 0);
        User author = byId(post.get("userid").getAsString());
        view.addProperty("isBeckoning", viewer.beckoned.contains(author.id) ? 1 : 0);
        view.addProperty("nick", author.nick);
        view.addProperty("pic", author.pic);
        view.addProperty("sex", author.sex);
        view.addProperty("tengxuncode", "u" + author.id);
        view.addProperty("age", ageText(author));
        view.addProperty("type", 1);
        if (post.has("lon")) view.addProperty("isJoin", post.get("lon").getAsString().equals(String.valueOf(viewer.circle)) ? 2 : 1);
        return view;
    }

    /** The head picture of the circle of this id, as the stand-in serves it. */
    private String circleHead(int id) {
        return baseUrl() + "img/circle" + id + ".png";
    }

    /** The seeded circle whose field has this value, or null. */
    private JsonObject circle(String field, String value) {
        for (JsonElement circle : seed.getAsJsonArray("circles")) {
            if (circle.getAsJsonObject().get(field).getAsString().equals(value)) return circle.getAsJsonObject();
        }
        return null;
    }

    private JsonObject post(String id) {
        for (JsonObject post : posts) {
            if (post.get("id").getAsString().equals(id)) return post;
        }
        return null;
    }

    /** How many files have been uploaded. */
    public int uploadedFiles() {
        return uploads.list().length;
    }

    public User user(String phone) {
        return usersByPhone.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("api/APP_vercode")) {
                send(exchange, 200, "image/png", captcha());
            } else if (path.startsWith("api/")) {
                JsonObject answer = answer(path.substring(4), params(exchange));
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("upload")) {
                send(exchange, 200, "application/json", upload(exchange).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("files/") && new File(uploads, path.substring(6)).isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(uploads, path.substring(6)).toPath()));
            } else if (path.startsWith("img/")) {
                send(exchange, 200, "image/png", avatar(path.contains("female") ? Color.PINK : Color.CYAN));
            } else if (path.startsWith("html/")) {
                String title = path.contains("privacy") ? "隐私协议" : path.contains("civility") ? "网络文明公约" : path.contains("pay") ? "支付未完成"
                        : path.contains("vip") ? "会员权益" : "用户协议";
                send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer of an endpoint to its parameters. */
    private JsonObject answer(String name, Map<String, String> p) {
        User me = null;
        for (User user : usersByPhone.values()) {
            String token = p.getOrDefault("token", "");
            if (user.token != null && user.token.equals(token)) me = user;
        }
        String phone = p.getOrDefault("loginname", p.getOrDefault("phone", ""));
        switch (name) {
            case "APP_CHECK_PHONE":
                if (!phone.matches("1\\d{10}")) return result(1, "请输入正确的手机号", null);
                return usersByPhone.containsKey(phone) ? result(0, "ok", null) : result(1, "该手机号未注册，请先注册", null);
            case "APP_SEND_LOGIN_CODE":
            case "APP_GetCode":
                if (!phone.matches("1\\d{10}")) return result(1, "请输入正确的手机号", null);
                if (name.equals("APP_GetCode") && usersByPhone.containsKey(phone)) return result(1, "该手机号已注册", null);
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[sms] " + phone + ": " + code);
                return result(0, "验证码已发送", null);
            case "APP_Register": {
                if (usersByPhone.containsKey(phone)) return result(1, "该手机号已注册", null);
                if (!p.getOrDefault("code", "").equals(smsCodes.get(phone))) return result(1, "验证码错误", null);
                if (p.getOrDefault("password", "").isEmpty()) return result(1, "请输入密码", null);
                User user = new User();
                user.id = nextId++;
                user.phone = phone;
                user.password = p.get("password");
                user.invitationcode = p.getOrDefault("invitationcode", "");
                usersByPhone.put(phone, user);
                smsCodes.remove(phone);
                imSend(null, "u" + user.id, "欢迎来到这里，完善资料后就能开始认识新朋友啦", null, null);
                return result(0, "注册成功", null);
            }
            case "APP_login": {
                User user = usersByPhone.get(phone);
                if (user == null) return result(1, "该手机号未注册，请先注册", null);
                if ("2".equals(p.get("loginType"))) {
                    if (!p.getOrDefault("code", "").equals(smsCodes.get(phone))) return result(1, "验证码错误", null);
                    smsCodes.remove(phone);
                } else if (!user.password.equals(p.get("password"))) {
                    return result(1, "密码错误", null);
                }
                user.token = UUID.randomUUID().toString();
                JsonObject data = new JsonObject();
                data.addProperty("token", user.token);
                data.add("user", userJson(user));
                return result(0, "登录成功", data);
            }
            case "APP_zhaohui_pass": {
                User user = usersByPhone.get(phone);
                if (user == null) return result(1, "该手机号未注册", null);
                if (!p.getOrDefault("code", "").equals(smsCodes.get(phone))) return result(1, "验证码错误", null);
                user.password = p.get("password");
                user.token = null;
                smsCodes.remove(phone);
                return result(0, "密码已重置，请重新登录", null);
            }
            case "GET_RAND_NICK":
                return result(0, "ok", pick("nickFirst") + pick("nickSecond"));
            case "APP_DEFINITIONS":
                return result(0, "ok", seed.getAsJsonArray("definitions"));
            case "APP_GET_CONFIG": {
                JsonObject data = new JsonObject();
                data.addProperty("defaultMaleAvatar", baseUrl() + "img/male.png");
                data.addProperty("defaultFemaleAvatar", baseUrl() + "img/female.png");
                data.addProperty("comeFrom", "android");
                JsonObject match = seed.getAsJsonObject("matchConfig").deepCopy();
                JsonArray notices = match.getAsJsonArray("notices").deepCopy();
                for (JsonElement notice : notices) {
                    notice.getAsJsonObject().addProperty("url", baseUrl() + notice.getAsJsonObject().get("url").getAsString());
                }
                match.addProperty("notices", notices.toString());
                data.add("matchConfig", match);
                return result(0, "ok", data);
            }
            case "getUserOnLine": {
                JsonArray list = new JsonArray();
                for (JsonElement id : JsonParser.parseString(p.getOrDefault("ids", "[]")).getAsJsonArray()) {
                    User user = byTengxuncode(id.getAsString());
                    if (user == null) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("tengxuncode", id.getAsString());
                    item.addProperty("onlinestatus", online(user) ? 1 : 2);
                    list.add(item);
                }
                return result(0, "ok", list);
            }
        }
        if (me == null) return result(1001, "登录已失效，请重新登录", null);
        switch (name) {
            case "APP_completeMaterial":
            case "APP_COMPLETEMATERIAL_TWO":
                if (p.getOrDefault("nicheng", "").isEmpty()) return result(1, "请输入昵称", null);
                me.nick = p.get("nicheng");
                me.birthday = p.get("shengri");
                me.sex = Integer.parseInt(p.getOrDefault("sex", "1"));
                me.definition = p.get("definition");
                String image = p.getOrDefault("ossImage", "");
                me.pic = image.isEmpty() ? baseUrl() + (me.sex == 2 ? "img/female.png" : "img/male.png") : image;
                // The profile counts complete once the launch is let through: an unpaid registrant who
                // logs in again comes back to the form, whose route asks the launch again.
                me.iswanshan = unpaid(me) ? 2 : 1;
                return result(0, "资料已完善", null);
            case "APP_PAY_CONFIG": {
                JsonObject data = new JsonObject();
                data.addProperty("frontPay", seed.get("frontPay").getAsInt());
                data.addProperty("title", seed.get("payTitle").getAsString());
                data.addProperty("price", seed.get("payPrice").getAsString());
                return result(0, "ok", data);
            }
            case "APP_LAUNCH":
                return unpaid(me) ? result(1002, "请先完成支付", null) : result(0, "ok", null);
            case "APP_getMessage":
                return result(0, "ok", userJson(me));
            case "APP_SET_DISTURB":
                me.isdisturb = Integer.parseInt(p.get("isdisturb"));
                // A man who switches matching on is offered, by IM, a woman online with auto-match on.
                for (User woman : othersOfSex(me.sex == 1 && me.isdisturb == 1 ? "2" : "none", me)) {
                    if (!online(woman) || !"1".equals(woman.aiSayHi)) continue;
                    matched(me);
                    imSend(woman, "u" + me.id, null, autoMatch(woman).toString(), null);
                    break;
                }
                return result(0, "ok", new com.google.gson.JsonPrimitive(me.isdisturb == 2));
            case "APP_BALANCE":
            case "APP_WALLET": {
                JsonObject data = new JsonObject();
                data.addProperty("diamonds", String.valueOf(me.diamonds));
                data.addProperty("jinbi", String.valueOf(me.jinbi));
                return result(0, "ok", data);
            }
            case "APP_YOUTH_MODE_STATUS": {
                JsonObject data = new JsonObject();
                data.addProperty("youngMode", me.youngMode);
                return result(0, "ok", data);
            }
            case "APP_VISITOR_LIST": {
                JsonArray list = new JsonArray();
                for (long id : me.visitors) {
                    User visitor = byId(String.valueOf(id));
                    JsonObject user = userJson(visitor);
                    if (visitor.birthday != null) user.addProperty("age", age(visitor));
                    user.addProperty("onlinestatus", online(visitor) ? 1 : 2);
                    JsonObject visit = new JsonObject();
                    visit.add("user", user);
                    visit.addProperty("userid", id);
                    visit.addProperty("isBeckoning", me.beckoned.contains(id) ? 1 : 0);
                    list.add(visit);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return result(0, "ok", data);
            }
            case "APP_MY_TEAM": {
                JsonArray team = new JsonArray();
                for (User member : usersByPhone.values()) {
                    if (!String.valueOf(me.id).equals(member.invitationcode)) continue;
                    JsonObject row = userJson(member);
                    row.addProperty("userId", member.id);
                    row.addProperty("isVip", "0");
                    row.addProperty("sign", member.mysign);
                    team.add(row);
                }
                return result(0, "ok", team);
            }
            case "APP_GET_USER_TASKS": {
                JsonObject data = new JsonObject();
                data.add("noviceTask", new JsonArray());
                data.add("dailyTask", new JsonArray());
                for (JsonElement e : seed.getAsJsonArray("tasks")) {
                    JsonObject task = e.getAsJsonObject().deepCopy();
                    int id = task.get("recordId").getAsInt();
                    task.addProperty("isCompleted", taskDone(me, task.get("condition").getAsString()) ? 1 : 0);
                    task.addProperty("isReceived", me.received.contains(id) ? 1 : 0);
                    data.getAsJsonArray(task.get("kind").getAsString() + "Task").add(task);
                }
                return result(0, "ok", data);
            }
            case "CLAIM_THE_TASK":
                for (JsonElement e : seed.getAsJsonArray("tasks")) {
                    JsonObject task = e.getAsJsonObject();
                    if (!String.valueOf(task.get("recordId").getAsInt()).equals(p.get("recordId"))) continue;
                    if (!taskDone(me, task.get("condition").getAsString())) return result(1, "任务未完成", null);
                    if (!me.received.add(task.get("recordId").getAsInt())) return result(1, "奖励已领取", null);
                    if (task.get("rewardType").getAsInt() == 1) me.diamonds += task.get("rewardAmount").getAsInt();
                    else me.jinbi += task.get("rewardAmount").getAsInt();
                    return result(0, "领取成功", null);
                }
                return result(1, "任务不存在", null);
            case "APP_SIGN_RECORD": {
                JsonObject data = new JsonObject();
                boolean today = LocalDate.now().toString().equals(me.lastSign);
                int days = signedInRow(me);
                data.addProperty("todaySigned", today ? "1" : "0");
                data.addProperty("alert", "1");
                data.addProperty("node", String.valueOf(days));
                data.addProperty("onDay", days);
                JsonArray list = new JsonArray();
                JsonArray rewards = seed.getAsJsonArray("signRewards");
                for (int day = 1; day <= rewards.size(); day++) {
                    JsonObject item = rewards.get(day - 1).getAsJsonObject().deepCopy();
                    item.addProperty("day", day);
                    item.addProperty("isSign", day <= days ? 1 : 0);
                    list.add(item);
                }
                data.add("list", list);
                return result(0, "ok", data);
            }
            case "APP_SIGN_IN": {
                if (LocalDate.now().toString().equals(me.lastSign)) return result(1, "今日已签到", null);
                JsonArray rewards = seed.getAsJsonArray("signRewards");
                me.signedDays = signedInRow(me) % rewards.size() + 1;
                me.lastSign = LocalDate.now().toString();
                JsonObject reward = rewards.get(me.signedDays - 1).getAsJsonObject();
                JsonObject data = new JsonObject();
                if (reward.get("giveType").getAsInt() == 1) {
                    me.diamonds += reward.get("giveDiamonds").getAsInt();
                    data.addProperty("diamond", reward.get("giveDiamonds").getAsString());
                } else {
                    me.freetime++;
                    me.chatCoupons++;
                    data.addProperty("freetime", 1);
                    data.addProperty("chatCoupons", 1);
                }
                return result(0, "签到成功", data);
            }
            case "getSayHiList": {
                return result(0, me.greetings.size() == 0 ? "3" : "0", me.greetings);
            }
            case "setSayHiDefault": {
                JsonArray list = JsonParser.parseString(p.get("__body")).getAsJsonArray();
                if (list.size() == 0 || list.get(0).getAsJsonObject().get("sayType").getAsInt() != 2) {
                    return result(1, "请选择拍照交换图片", null);
                }
                me.greetings = list;
                return result(0, "保存成功，等待审核", null);
            }
            case "CIRCLE_SAY_HI_LIST":
                return result(0, "ok", me.circleGreetings.getOrDefault(p.getOrDefault("groupId", ""), new JsonArray()));
            case "CIRCLE_SAY_HI_DEFAULT": {
                JsonArray list = JsonParser.parseString(p.get("__body")).getAsJsonArray();
                if (list.size() == 0 || list.get(0).getAsJsonObject().get("sayType").getAsInt() != 2) {
                    return result(1, "请选择图片", null);
                }
                me.circleGreetings.put(list.get(0).getAsJsonObject().get("groupId").getAsString(), list);
                return result(0, "设置成功", null);
            }
            case "APP_ONE_CHAT_ADD": {
                JsonObject item = new JsonObject();
                item.addProperty("id", (int) nextId++);
                item.addProperty("oneChatType", Integer.parseInt(p.getOrDefault("oneChatType", "1")));
                item.addProperty("content", p.getOrDefault("content", ""));
                item.addProperty("seconds", Integer.parseInt(p.getOrDefault("seconds", "0")));
                me.oneChats.add(item);
                return result(0, "ok", item);
            }
            case "APP_ONE_CHAT_LIST": {
                JsonArray list = new JsonArray();
                for (JsonElement e : me.oneChats) {
                    if (String.valueOf(e.getAsJsonObject().get("oneChatType").getAsInt()).equals(p.get("oneChatType"))) list.add(e);
                }
                return result(0, "ok", list);
            }
            case "APP_ONE_KEY_HI_GROUP_SAVE": {
                JsonObject group = new JsonObject();
                group.addProperty("id", (int) nextId++);
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    for (JsonElement e : me.oneChats) {
                        JsonObject item = e.getAsJsonObject();
                        if (!String.valueOf(item.get("id").getAsInt()).equals(id)) continue;
                        String field = new String[]{"", "txt", "voice", "image"}[item.get("oneChatType").getAsInt()];
                        group.addProperty(field, item.get("content").getAsString());
                    }
                }
                if (group.size() == 1) return result(1, "请选择搭讪组合", null);
                me.oneKeyGroups.add(group);
                return result(0, "保存成功", null);
            }
            case "APP_ONE_KEY_HI_GROUPS":
                return result(0, "ok", me.oneKeyGroups);
            case "APP_ONE_KEY_HI_USERS": {
                JsonArray list = new JsonArray();
                for (User user : usersByPhone.values()) {
                    if (user != me && user.sex != 0 && user.sex != me.sex && list.size() < 10) {
                        JsonObject item = new JsonObject();
                        item.addProperty("tengxuncode", "u" + user.id);
                        item.addProperty("nick", user.nick);
                        item.addProperty("pic", user.pic);
                        list.add(item);
                    }
                }
                return result(0, "ok", list);
            }
            case "APP_ONE_KEY_HI_INVITE": {
                boolean mine = false;
                for (JsonElement e : me.oneKeyGroups) {
                    mine |= String.valueOf(e.getAsJsonObject().get("id").getAsInt()).equals(p.get("groupsId"));
                }
                if (!mine) return result(1, "请选择搭讪组合", null);
                for (String code : p.getOrDefault("tengxuncodes", "").split(",")) me.invites.add(code);
                return result(0, "搭讪已发送", null);
            }
            case "APP_CIRCLE_BUY_VIP": {
                JsonObject order = new JsonObject();
                String orderId = "o" + nextId++;
                order.addProperty("orderId", orderId);
                order.addProperty("groupId", p.get("groupId"));
                order.addProperty("period", p.get("period"));
                order.addProperty("paid", false);
                me.orders.add(order);
                JsonObject data = new JsonObject();
                if ("1".equals(p.get("payType"))) {
                    data.addProperty("orderInfo", "out_trade_no=" + orderId);
                } else {
                    data.addProperty("partnerid", "stand-in");
                    data.addProperty("prepayid", orderId);
                    data.addProperty("package", "Sign=WXPay");
                    data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                    data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    data.addProperty("sign", "");
                    data.addProperty("mwebUrl", baseUrl() + "html/pay.html?order=" + orderId);
                }
                return result(0, "ok", data);
            }
            case "APP_appguanzhuandfensi": {
                User other = byId(p.get("userid"));
                if (other == null || other == me) return result(1, "用户不存在", null);
                if ("1".equals(p.get("leixing"))) {
                    me.follows.add(other.id);
                    return result(0, "关注成功", null);
                }
                me.follows.remove(other.id);
                return result(0, "已取消关注", null);
            }
            case "APP_LINKMAN_LIST": {
                java.util.List<User> list = new java.util.ArrayList<>();
                for (User user : usersByPhone.values()) {
                    boolean wanted = "1".equals(p.get("type")) ? me.follows.contains(user.id) : user.follows.contains(me.id);
                    if (wanted) list.add(user);
                }
                list.sort(java.util.Comparator.comparingLong(u -> u.id));
                JsonArray data = new JsonArray();
                for (User user : page(list, p.getOrDefault("pageNo", "1"), 10)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("tengxuncode", "u" + user.id);
                    item.addProperty("nick", user.nick);
                    item.addProperty("pic", user.pic);
                    item.addProperty("qinmidu", 0);
                    item.addProperty("onlinestatus", online(user) ? 1 : 0);
                    data.add(item);
                }
                return result(0, "ok", data);
            }
            case "APP_OTHER_USER_DATA":
            case "APP_OTHER_USER_DETAIL": {
                User other = byId(p.get("userid"));
                if (other == null) return result(1, "用户不存在", null);
                JsonObject data = userJson(other);
                for (String secret : new String[]{"mobileNum", "loginname", "diamonds", "jinbi", "isLookMobile", "intimacyLook"}) {
                    data.remove(secret);
                }
                data.addProperty("age", ageText(other));
                if ("APP_OTHER_USER_DATA".equals(name) && other != me) {
                    other.visitors.remove(me.id);
                    other.visitors.add(0, me.id);
                }
                data.addProperty("biaoqianname", other.biaoqianname);
                data.addProperty("onlinestatus", online(other) ? 1 : 0);
                data.addProperty("isCanVideo", other.videoStatus);
                data.addProperty("guanzhuState", me.follows.contains(other.id) ? 1 : 2);
                if (other.voice != null) {
                    JsonObject voice = new JsonObject();
                    voice.addProperty("voiceUrl", baseUrl() + other.voice);
                    voice.addProperty("seconds", other.voiceSeconds);
                    voice.addProperty("status", "2");
                    data.add("signatureDto", voice);
                }
                JsonObject c = circle("id", String.valueOf(other.circle));
                if (c != null) {
                    data.addProperty("minGroupId", c.get("id").getAsString());
                    data.addProperty("minGroupName", c.get("minGroupName").getAsString());
                    data.addProperty("groupHeads", circleHead(other.circle));
                    data.addProperty("trendsNum", posts.stream().filter(post -> c.get("id").getAsString().equals(post.has("lon") ? post.get("lon").getAsString() : "")).count());
                    data.addProperty("isJoin", me.circle == other.circle ? 2 : 1);
                }
                return result(0, "ok", data);
            }
            case "APP_getTdongtai": {
                JsonArray list = new JsonArray();
                java.util.List<JsonObject> mine = new java.util.ArrayList<>();
                for (JsonObject post : posts) {
                    if (post.get("userid").getAsString().equals(p.get("userid"))) mine.add(post);
                }
                mine.sort(java.util.Comparator.comparingInt(post -> -post.get("isTop").getAsInt()));
                for (JsonObject post : page(mine, p.getOrDefault("pageno", "1"), 10)) {
                    list.add(postFor(post, me));
                }
                return result(0, "ok", list);
            }
            case "DYNAMIC_LIST_NEW": {
                JsonArray list = new JsonArray();
                for (JsonObject post : page(posts, p.getOrDefault("pageno", "1"), Integer.parseInt(p.getOrDefault("pagesize", "10")))) {
                    list.add(postFor(post, me));
                }
                return result(0, "ok", list);
            }
            case "APP_NEW_USER_LIST": {
                String sex = p.getOrDefault("gender", me.sex == 1 ? "2" : "1");
                JsonArray list = new JsonArray();
                for (User user : page(othersOfSex(sex, me), p.getOrDefault("pageno", "1"), 10)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("userid", user.id);
                    item.addProperty("texcode", "u" + user.id);
                    item.addProperty("usericon", user.pic);
                    item.addProperty("usernick", user.nick);
                    item.addProperty("onlinestatus", online(user) ? 1 : 2);
                    item.addProperty("isReal", user.isReal);
                    item.addProperty("status", 0);
                    item.addProperty("videoPrice", seed.get("videoPrice").getAsString());
                    item.addProperty("usersex", user.sex);
                    item.addProperty("age", ageText(user));
                    item.addProperty("qianming", user.mysign);
                    item.addProperty("definition", user.definition);
                    item.addProperty("isBeckoning", me.beckoned.contains(user.id) ? 1 : 0);
                    list.add(item);
                }
                return result(0, "ok", list);
            }
            case "GET_QUALITY_FEMALE_LIST": {
                JsonArray list = new JsonArray();
                for (User woman : page(othersOfSex("2", me), p.getOrDefault("pageNo", "1"), Integer.parseInt(p.getOrDefault("pageSize", "4")))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", woman.id);
                    item.addProperty("nick", woman.nick);
                    item.addProperty("pic", woman.pic);
                    list.add(item);
                }
                return result(0, "ok", list);
            }
            case "upDataAiSayHi":
                me.aiSayHi = p.getOrDefault("value", "0");
                return result(0, "1".equals(me.aiSayHi) ? "自动匹配已打开" : "自动匹配已关闭", null);
            case "APP_DESTINY_POOL_CATCH": {
                String today = LocalDate.now().toString();
                if (!today.equals(me.catchDay)) {
                    me.catchDay = today;
                    me.catches = 0;
                }
                if (me.catches >= seed.get("freeCatches").getAsInt()) return result(1008, "今日免费次数已用完，开通会员可继续", null);
                int type = Integer.parseInt(p.getOrDefault("type", "0"));
                java.util.List<JsonObject> pool = new java.util.ArrayList<>();
                for (JsonObject post : posts) {
                    User author = byId(post.get("userid").getAsString());
                    if (author.id != me.id && (type == 0 || seed.getAsJsonArray("definitions").get(type - 1).getAsString().equals(author.definition))) pool.add(post);
                }
                if (pool.isEmpty()) return result(1, "暂时没有缘分留言", null);
                me.catches++;
                JsonObject post = pool.get(random.nextInt(pool.size()));
                User author = byId(post.get("userid").getAsString());
                JsonObject data = new JsonObject();
                data.addProperty("userid", author.id);
                data.addProperty("tengxuncode", "u" + author.id);
                data.addProperty("nick", author.nick);
                data.addProperty("pic", author.pic);
                data.addProperty("message", post.get("message").getAsString());
                JsonArray images = post.getAsJsonArray("imageList");
                data.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : "");
                return result(0, "ok", data);
            }
            case "APP_DESTINY_POOL_REPLY": {
                JsonObject answer = result(0, "ok", null);
                boolean empty = p.getOrDefault("message", "").trim().isEmpty();
                answer.addProperty("status", empty ? 1 : 200);
                answer.addProperty("msg", empty ? "请填写回复内容" : "ok");
                return answer;
            }
            case "APP_CHAT_CHARGE": {
                int price = seed.get("chatPrice").getAsInt();
                JsonObject answer = result(0, "ok", null);
                if (byTengxuncode(p.get("tengxuncode")) == null) {
                    answer.addProperty("status", 1);
                } else if (me.diamonds < price) {
                    answer.addProperty("status", 1002);
                } else {
                    me.diamonds -= price;
                    answer.addProperty("status", 200);
                }
                return answer;
            }
            case "APP_IntimacyGuardList": {
                JsonArray list = new JsonArray();
                for (User giver : usersByPhone.values()) {
                    int intimacy = 0;
                    for (JsonElement gift : giver.gifts) {
                        if (gift.getAsJsonObject().get("toId").getAsString().equals(p.get("beiUserId"))) intimacy++;
                    }
                    if (intimacy == 0) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("userId", String.valueOf(giver.id));
                    item.addProperty("nick", giver.nick);
                    item.addProperty("pic", giver.pic);
                    item.addProperty("sex", String.valueOf(giver.sex));
                    item.addProperty("onlinestatus", online(giver) ? 1 : 2);
                    item.addProperty("intimacy", String.valueOf(intimacy));
                    list.add(item);
                }
                return result(0, "ok", list);
            }
            case "APP_SCROLL_SCREEN": {
                JsonArray list = new JsonArray();
                for (User giver : usersByPhone.values()) {
                    for (JsonElement gift : giver.gifts) {
                        User to = byId(gift.getAsJsonObject().get("toId").getAsString());
                        JsonObject item = new JsonObject();
                        item.addProperty("type", 1);
                        item.addProperty("fromUserName", giver.nick);
                        item.addProperty("toUserName", to == null ? "" : to.nick);
                        item.addProperty("giftPic", baseUrl() + "img/gift" + gift.getAsJsonObject().get("giftId").getAsInt() + ".png");
                        list.add(item);
                    }
                    if (giver.token != null) {
                        JsonObject item = new JsonObject();
                        item.addProperty("type", 4);
                        item.addProperty("fromUserName", giver.nick);
                        list.add(item);
                    }
                }
                return result(0, "ok", list);
            }
            case "APP_RECOMMEND_VIDEO_WALL_LIST": {
                JsonArray list = new JsonArray();
                java.util.List<User> people = othersOfSex(me.sex == 1 ? "2" : "1", me);
                if (!p.getOrDefault("userId", "").isEmpty()) people.removeIf(user -> !String.valueOf(user.id).equals(p.get("userId")));
                for (User user : p.containsKey("pageNo") ? page(people, p.get("pageNo"), 10) : people) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", user.id);
                    item.addProperty("usercode", String.valueOf(user.id));
                    item.addProperty("sex", user.sex);
                    item.addProperty("onlinestatus", online(user) ? 1 : 2);
                    item.addProperty("tengxuncode", "u" + user.id);
                    item.addProperty("nick", user.nick);
                    item.addProperty("pic", user.pic);
                    item.addProperty("age", ageNumber(user));
                    item.addProperty("videoPrice", seed.get("videoPrice").getAsInt());
                    item.addProperty("video", approvedVideo(user));
                    item.addProperty("voiceSignature", user.voice == null ? "" : baseUrl() + user.voice);
                    list.add(item);
                }
                return result(0, "ok", list);
            }
            case "APP_MATCH_LIST": {
                JsonArray list = new JsonArray();
                java.util.List<User> waiting = new java.util.ArrayList<>();
                for (User user : othersOfSex(me.sex == 2 ? "1" : "2", me)) if (user.isdisturb == 1 && user.grabbedBy == 0) waiting.add(user);
                for (User user : page(waiting, p.getOrDefault("pageNo", "1"), Integer.parseInt(p.getOrDefault("pageSize", "10")))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("roomId", String.valueOf(user.id));
                    item.addProperty("pic", user.pic);
                    item.addProperty("diamond", seed.get("videoPrice").getAsString());
                    list.add(item);
                }
                return result(0, "ok", list);
            }
            case "APP_JOIN_ROOM": {
                User caller = byId(p.get("roomId"));
                if (caller == null || caller.isdisturb != 1 || caller.grabbedBy != 0) return result(1, "该匹配已结束", null);
                caller.grabbedBy = me.id;
                matched(caller);
                matched(me);
                JsonObject data = new JsonObject();
                data.addProperty("roomId", p.get("roomId"));
                data.addProperty("callerCode", "u" + caller.id);
                return result(0, "ok", data);
            }
            case "APP_CIRCLE_JOIN":
                if (circle("id", p.getOrDefault("groupId", "")) == null) return result(1, "圈子不存在", null);
                me.circle = Integer.parseInt(p.get("groupId"));
                return result(0, "加入成功", null);
            case "IM_SEND": {
                String to = p.getOrDefault("to", ""), text = p.getOrDefault("text", ""), custom = p.getOrDefault("custom", "");
                String decoded = custom.isEmpty() ? null : new String(Base64.getDecoder().decode(custom), StandardCharsets.UTF_8);
                JsonObject data = new JsonObject();
                if (p.containsKey("group")) {
                    // A group message is held for each other member of the circle whose group it is.
                    JsonObject circle = circle("shortId", p.get("group"));
                    if (circle == null || circle.get("id").getAsInt() != me.circle) return result(1, "你不在该群", null);
                    for (User member : usersByPhone.values()) {
                        if (member != me && member.circle == me.circle) imSend(me, "u" + member.id, text, decoded, circle);
                    }
                    data.addProperty("name", circle.get("minGroupName").getAsString());
                    data.addProperty("face", circleHead(me.circle));
                    return result(0, "ok", data);
                }
                User recipient = byTengxuncode(to);
                if (recipient == null) return result(1, "用户不存在", null);
                imSend(me, to, text, decoded, null);
                data.addProperty("name", recipient.nick);
                data.addProperty("face", recipient.pic);
                return result(0, "ok", data);
            }
            case "IM_PULL": {
                JsonArray held = inbox.remove("u" + me.id);
                return result(0, "ok", held == null ? new JsonArray() : held);
            }
            case "APP_REPORT_ROOM":
                me.room = p.get("roomId");
                return result(0, "ok", null);
            case "APP_GROUP_INFO": {
                JsonObject c = circle("shortId", p.getOrDefault("shortId", ""));
                if (c == null) return result(1, "没有找到该群", null);
                JsonObject data = new JsonObject();
                data.addProperty("type", 1);
                data.addProperty("isJoin", c.get("id").getAsInt() == me.circle ? 2 : 1);
                data.addProperty("id", c.get("id").getAsString());
                data.addProperty("shortId", c.get("shortId").getAsString());
                data.addProperty("minGroupName", c.get("minGroupName").getAsString());
                return result(0, "ok", data);
            }
            case "modifyPushFlag":
                me.pushFlag = Integer.parseInt(p.getOrDefault("pushFlag", "0"));
                return result(0, "ok", null);
            case "APP_ONLINE_STATUS":
                me.onlineStatus = p.get("status");
                me.beatAt = System.currentTimeMillis();
                return result(0, "ok", null);
            case "APP_DESTINY_POOL_RELEASE": {
                String message = p.getOrDefault("message", "").trim();
                if (message.isEmpty()) return result(1, "请填写发布内容", null);
                String type = p.getOrDefault("type", "0");
                JsonArray images = new JsonArray();
                if (!p.getOrDefault("image", "").isEmpty()) images.add(p.get("image"));
                JsonObject post = addPost(me, message, "2".equals(type) ? "3" : type, images);
                JsonObject circle = circle("id", p.getOrDefault("lon", ""));
                if (circle != null) {
                    post.addProperty("lon", p.get("lon"));
                    post.addProperty("lat", circle.get("minGroupName").getAsString());
                }
                return result(0, "发布成功", null);
            }
            case "APP_MY_CIRCLE_LIST": {
                JsonObject mine = circle("id", String.valueOf(me.circle));
                JsonArray list = new JsonArray();
                if (mine != null) list.add(mine);
                return result(0, "ok", list);
            }
            case "APP_CIRCLE_LIST":
                return result(0, "ok", seed.get("circles"));
            case "APP_getDongtaiDetail": {
                JsonObject post = post(p.get("dongtaiId"));
                return post == null ? result(1, "动态已删除", null) : result(0, "ok", postFor(post, me));
            }
            case "APP_updateDongtaiLike": {
                JsonObject post = post(p.get("dongtaiId"));
                if (post == null) return result(1, "动态已删除", null);
                java.util.Set<Long> liked = likes.computeIfAbsent(post.get("id").getAsLong(), k -> ConcurrentHashMap.newKeySet());
                if ("1".equals(p.get("type"))) liked.add(me.id);
                else liked.remove(me.id);
                return result(0, "1".equals(p.get("type")) ? "点赞成功" : "已取消点赞", null);
            }
            case "APP_DYNAMIC_TOP": {
                JsonObject post = post(p.get("id"));
                if (post == null || post.get("userid").getAsLong() != me.id) return result(1, "只能置顶自己的动态", null);
                post.addProperty("isTop", Integer.parseInt(p.getOrDefault("isTop", "1")));
                return result(0, "2".equals(p.get("isTop")) ? "已置顶" : "已取消置顶", null);
            }
            case "APP_delDongtai": {
                JsonObject post = post(p.get("id"));
                if (post == null || post.get("userid").getAsLong() != me.id) return result(1, "只能删除自己的动态", null);
                posts.remove(post);
                me.posts--;
                return result(0, "删除成功", null);
            }
            case "APP_beckoningGift": {
                User other = byId(p.get("userid"));
                if (other == null) return result(1, "用户不存在", null);
                int price = seed.get("beckoningPrice").getAsInt();
                if (me.diamonds < price) return result(1002, "钻石不足", null);
                me.diamonds -= price;
                me.beckoned.add(other.id);
                JsonObject data = new JsonObject();
                data.addProperty("svgaaddress", "");
                return result(0, "心动已送达", data);
            }
            case "APP_SEND_GIFT": {
                for (JsonElement gift : seed.getAsJsonArray("gifts")) {
                    JsonObject g = gift.getAsJsonObject();
                    if (!g.get("id").getAsString().equals(p.get("giftId"))) continue;
                    if (me.diamonds < g.get("goldmoney").getAsInt()) return result(1002, "钻石不足", null);
                    me.diamonds -= g.get("goldmoney").getAsInt();
                    JsonObject sent = new JsonObject();
                    sent.addProperty("giftId", g.get("id").getAsInt());
                    sent.addProperty("toId", p.get("toId"));
                    sent.addProperty("value", g.get("goldmoney").getAsInt());
                    me.gifts.add(sent);
                    return result(0, "赠送成功", null);
                }
                return result(1, "礼物不存在", null);
            }
            case "APP_USERCHATSTATUS": {
                User callee = byTengxuncode(p.getOrDefault("toUserId", ""));
                if (callee == null) return result(1, "用户不存在", null);
                JsonObject data = new JsonObject();
                data.addProperty("voiceStatus", String.valueOf(callee.voiceStatus));
                data.addProperty("videoStatus", String.valueOf(callee.videoStatus));
                return result(0, "ok", data);
            }
            case "isHAVEBALANCE": {
                int price = seed.get("videoPrice").getAsInt();
                JsonObject data = new JsonObject();
                data.addProperty("free", me.freetime > 0 ? "1" : "0");
                data.addProperty("isEnoughVideo", me.diamonds >= price ? "1" : "0");
                data.addProperty("isEnoughVoice", me.diamonds >= price / 2 ? "1" : "0");
                return result(0, "ok", data);
            }
            case "APP_AUTO_MATCH": {
                for (User user : othersOfSex(me.sex == 1 ? "2" : "1", me)) {
                    if (!online(user) || user.isdisturb != 1) continue;
                    matched(me);
                    return result(0, "ok", autoMatch(user));
                }
                return result(1, "暂无匹配", null);
            }
            case "APP_ISBLACK": {
                User other = byTengxuncode(p.get("tengxuncode"));
                if (other == null) return result(1, "用户不存在", null);
                JsonObject data = new JsonObject();
                data.addProperty("diamonds", me.diamonds);
                data.addProperty("videoPrice", seed.get("videoPrice").getAsString());
                data.addProperty("voicePrice", String.valueOf(seed.get("videoPrice").getAsInt() / 2));
                data.addProperty("freetime", me.freetime);
                data.addProperty("otherId", String.valueOf(other.id));
                // A video call the diamonds do not cover spends free time, as the app's check lets it start.
                if (me.diamonds < seed.get("videoPrice").getAsInt() && me.freetime > 0) me.freetime--;
                return result(0, "ok", data);
            }
            case "APP_whetherToMatchInTheVideo": {
                User other = byTengxuncode(p.get("txCode"));
                JsonObject answer = new JsonObject();
                answer.addProperty("jieguo", other != null && other.isdisturb != 2 ? "1" : "0");
                return result(0, "ok", answer.toString());
            }
            case "APP_carAuth":
            case "APP_eduAuth": {
                String what = name.equals("APP_carAuth") ? p.getOrDefault("carBrand", "") : p.getOrDefault("school", "");
                if (what.isEmpty() || !p.getOrDefault("image", "").startsWith(baseUrl()) || !p.getOrDefault("image2", "").startsWith(baseUrl())) {
                    return result(1, "认证资料不完整", null);
                }
                me.auths.put(name, what);
                return result(0, "已提交，等待审核", null);
            }
            case "APP_SHOW_MOBILE_RULE":
                me.isLookMobile = Integer.parseInt(p.getOrDefault("isLookMobile", "1"));
                me.intimacyLook = Integer.parseInt(p.getOrDefault("intimacyLook", "0"));
                return result(0, "ok", null);
            case "APP_GIFT_LIST": {
                JsonObject data = new JsonObject();
                data.add("publicGift", gifts());
                data.add("giftList", gifts());
                return result(0, "ok", data);
            }
            case "APP_ADD_UNLOCK_ZONE_GIFT":
                for (JsonElement gift : seed.getAsJsonArray("gifts")) {
                    if (String.valueOf(gift.getAsJsonObject().get("id").getAsInt()).equals(p.get("giftId"))) {
                        me.unlockGiftId = gift.getAsJsonObject().get("id").getAsInt();
                        return result(0, "ok", null);
                    }
                }
                return result(1, "礼物不存在", null);
            case "GET_SYSTEM_CONFIG":
                return "task_rule".equals(p.get("key")) ? result(0, "ok", seed.get("taskRule").getAsString()) : result(1, "没有该配置", null);
            default:
                return result(404, "unknown endpoint " + name, null);
        }
    }

    /** The gift catalogue, with the pictures' addresses on this server. */
    private JsonArray gifts() {
        JsonArray gifts = seed.getAsJsonArray("gifts").deepCopy();
        for (JsonElement gift : gifts) {
            gift.getAsJsonObject().addProperty("picture", baseUrl() + "img/gift" + gift.getAsJsonObject().get("id") + ".png");
        }
        return gifts;
    }

    /** Whether the user has done what a task asks. */
    private static boolean taskDone(User user, String condition) {
        switch (condition) {
            case "profile": return user.iswanshan == 1;
            case "dynamic": return user.posts > 0;
            case "check_in": return LocalDate.now().toString().equals(user.lastSign);
            default: return false;
        }
    }

    /** The days signed in a row up to today or yesterday; 0 once a day was missed. */
    private static int signedInRow(User user) {
        LocalDate now = LocalDate.now();
        boolean going = now.toString().equals(user.lastSign) || now.minusDays(1).toString().equals(user.lastSign);
        return going ? user.signedDays : 0;
    }

    private String pick(String list) {
        JsonArray words = seed.getAsJsonArray(list);
        return words.get(random.nextInt(words.size())).getAsString();
    }

    private static int age(User user) {
        return java.time.Period.between(LocalDate.parse(user.birthday), LocalDate.now()).getYears();
    }

    /** A user's age as text, empty without a birthday. */
    private static String ageText(User user) {
        return user.birthday == null ? "" : String.valueOf(age(user));
    }

    /** A user's age, 0 without a birthday. */
    private static int ageNumber(User user) {
        return user.birthday == null ? 0 : age(user);
    }

    /** The user's profile video once approved, else empty. */
    private static String approvedVideo(User user) {
        return user.videostate == 1 && user.video != null ? user.video : "";
    }

    /** One page of a list, pages counted from 1. */
    private static <T> java.util.List<T> page(java.util.List<T> all, String pageNo, int size) {
        int from = Math.min((Integer.parseInt(pageNo) - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    /** The diamonds' worth of the gifts the user sent (财富值), or, received true, of those sent to him (魅力值). */
    private int giftWorth(User user, boolean received) {
        int sum = 0;
        for (User giver : usersByPhone.values()) {
            for (JsonElement e : giver.gifts) {
                JsonObject gift = e.getAsJsonObject();
                boolean counts = received ? gift.get("toId").getAsString().equals(String.valueOf(user.id)) : giver == user;
                if (counts && gift.has("value")) sum += gift.get("value").getAsInt();
            }
        }
        return sum;
    }

    /** A WAV recording of this many seconds of silence (8 kHz, 8-bit mono): the seeded voice signatures. */
    private static byte[] silence(int seconds) {
        int size = 8000 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        while (wav.hasRemaining()) wav.put((byte) 128);
        return wav.array();
    }

    /** The auto-match offer of this user: what APP_AUTO_MATCH answers and the IM offer carries. */
    private JsonObject autoMatch(User user) {
        JsonObject match = new JsonObject();
        match.addProperty("chatID", "u" + user.id);
        match.addProperty("name", user.nick);
        match.addProperty("video", approvedVideo(user));
        match.addProperty("icon", user.pic);
        match.addProperty("age", ageNumber(user));
        match.addProperty("videoPrice", seed.get("videoPrice").getAsInt());
        match.addProperty("onlinestatus", 1);
        match.addProperty("type", 1);
        return match;
    }

    /**
     * Holds an IM message for its recipient (an IM id) until his device asks for it: a text or
     * custom data (JSON), from a user, or from the system account "administrator" when from is null;
     * in the group of a circle when one is given.
     */
    private void imSend(User from, String to, String text, String custom, JsonObject circle) {
        JsonObject message = new JsonObject();
        message.addProperty("from", from == null ? "administrator" : "u" + from.id);
        message.addProperty("name", from == null ? "系统消息" : from.nick);
        message.addProperty("face", from == null ? "" : from.pic);
        message.addProperty("text", text == null ? "" : text);
        message.addProperty("custom", custom == null ? "" : Base64.getEncoder().encodeToString(custom.getBytes(StandardCharsets.UTF_8)));
        if (circle != null) {
            message.addProperty("group", circle.get("shortId").getAsString());
            message.addProperty("groupName", circle.get("minGroupName").getAsString());
            message.addProperty("groupFace", circleHead(circle.get("id").getAsInt()));
        }
        inbox.computeIfAbsent(to, k -> new JsonArray()).add(message);
    }

    /** Whether the launch holds the user at the pay wall: paying first is asked and he has not paid. */
    private boolean unpaid(User user) {
        return seed.get("frontPay").getAsInt() == 1 && !user.paid;
    }

    /** How many matches the user had today. */
    private int matchesToday(User user) {
        return LocalDate.now().toString().equals(user.matchDay) ? user.matches : 0;
    }

    /** Counts a match for the user today. */
    private void matched(User user) {
        user.matches = matchesToday(user) + 1;
        user.matchDay = LocalDate.now().toString();
    }

    /** Online: the user's last heartbeat said "1" and came within the window. */
    private boolean online(User user) {
        return "1".equals(user.onlineStatus) && System.currentTimeMillis() - user.beatAt < onlineWindowMs;
    }

    /** The users of a sex ("1" or "2") other than the viewer, in the order they joined. */
    private java.util.List<User> othersOfSex(String sex, User viewer) {
        java.util.List<User> people = new java.util.ArrayList<>();
        for (User user : usersByPhone.values()) if (String.valueOf(user.sex).equals(sex) && user != viewer) people.add(user);
        people.sort(java.util.Comparator.comparingLong(user -> user.id));
        return people;
    }

    private JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("states", 1);
        json.addProperty("loginname", user.phone);
        json.addProperty("usercode", String.valueOf(user.id));
        json.addProperty("tengxuncode", "u" + user.id);
        json.addProperty("nick", user.nick);
        json.addProperty("pic", user.pic);
        json.addProperty("sex", user.sex);
        json.addProperty("birthday", user.birthday);
        json.addProperty("definition", user.definition);
        json.addProperty("mysign", user.mysign);
        json.addProperty("iswanshan", user.iswanshan);
        json.addProperty("isReal", user.isReal);
        json.addProperty("isdisturb", user.isdisturb);
        json.addProperty("pushFlag", user.pushFlag);
        json.addProperty("video", user.video);
        json.addProperty("videostate", user.videostate);
        json.addProperty("invitationcode", user.invitationcode);
        json.addProperty("code", String.valueOf(user.id));
        json.addProperty("diamonds", String.valueOf(user.diamonds));
        json.addProperty("isLookMobile", user.isLookMobile);
        json.addProperty("intimacyLook", user.intimacyLook);
        json.addProperty("mobileNum", user.phone);
        json.addProperty("jinbi", String.valueOf(user.jinbi));
        json.addProperty("guanzhu", user.follows.size());
        json.addProperty("fansnumall", usersByPhone.values().stream().filter(u -> u.follows.contains(user.id)).count());
        json.addProperty("dongtaiall", user.posts);
        json.addProperty("roomcollectnum", String.valueOf(usersByPhone.values().stream().filter(u -> u.beckoned.contains(user.id)).count()));
        JsonObject vip = new JsonObject();
        vip.addProperty("isVip", "0");
        json.add("vipMap", vip);
        json.addProperty("isDisplayRobRoom", user.isDisplayRobRoom);
        JsonObject society = circle("id", String.valueOf(user.circle));
        if (society != null) {
            json.addProperty("societyId", String.valueOf(user.circle));
            json.addProperty("societyName", society.get("minGroupName").getAsString());
            json.addProperty("societyHeads", circleHead(user.circle));
            json.addProperty("isJoinSociety", 2);
            JsonObject group = new JsonObject();
            group.addProperty("id", society.get("shortId").getAsString());
            json.add("group", group);
        }
        json.addProperty("vipState", "0");
        json.addProperty("visitorState", user.sex == 2 ? "2" : "1");
        json.addProperty("carAuth", user.auths.containsKey("APP_carAuth") ? 1 : 0);
        json.addProperty("eduAuth", user.auths.containsKey("APP_eduAuth") ? 1 : 0);
        json.addProperty("freetime", user.freetime);
        json.addProperty("chatCoupons", user.chatCoupons);
        String charm = String.valueOf(giftWorth(user, true));
        json.addProperty("charmvalue", charm);
        json.addProperty("charmNum", charm);
        json.addProperty("wealthNum", String.valueOf(giftWorth(user, false)));
        json.addProperty("corneaNum", String.valueOf(matchesToday(user)));
        json.add("articleTitle", seed.get("articleTitles"));
        if (user.xingxiang != null) {
            StringBuilder photos = new StringBuilder();
            for (String photo : user.xingxiang.split(",")) photos.append(photos.length() == 0 ? "" : ",").append(baseUrl()).append(photo);
            json.addProperty("xingxiang", photos.toString());
        }
        return json;
    }

    private static JsonObject result(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data instanceof JsonElement) json.add("data", (JsonElement) data);
        else if (data != null) json.addProperty("data", data.toString());
        return json;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String header = exchange.getRequestHeaders().getFirst("token");
        if (header != null && !header.isEmpty()) params.put("token", header);
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        params.put("__body", body);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Stores the file part of a multipart upload and answers the URL it is served at. */
    private String upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("filename=\"");
        String fileName = text.substring(part + 10, text.indexOf('"', part + 10));
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start) - 2;
        String stored = UUID.randomUUID() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploads, stored).toPath(), java.util.Arrays.copyOfRange(body, start, end));
        JsonObject json = new JsonObject();
        json.addProperty("url", baseUrl() + "files/" + stored);
        return json.toString();
    }

    /** Digits 0-9 drawn on 3x5 cells, a row of three bits at a time from the top. */
    private static final int[] DIGITS = {
            0b111101101101111, 0b010110010010111, 0b111001111100111, 0b111001111001111, 0b101101111001001,
            0b111100111001111, 0b111100111101111, 0b111001001001001, 0b111101111101111, 0b111101111001111};

    /** A picture of four random digits. */
    private byte[] captcha() throws IOException {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < 4; i++) {
            int glyph = DIGITS[random.nextInt(10)];
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) == 1) g.fillRect(14 + i * 26 + bit % 3 * 6, 9 + bit / 3 * 6, 6, 6);
            }
        }
        g.dispose();
        return png(image);
    }

    private static byte[] avatar(Color color) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // one request a connection: no idle connection for the client to find closed
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
