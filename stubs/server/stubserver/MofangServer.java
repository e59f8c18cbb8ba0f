package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement of the app's backend, which can't be had: the JDK's HTTP server and Gson, its state
 * in memory, seeded from seed.json. It offers the endpoints the app's repositories call and
 * computes every answer from the request and its state. Answers are {code, msg, data}.
 */
public class MofangServer {
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private JsonObject seed;
    /** Users by id. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** User id by token. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Orders by id. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Posts and answers, each with the id of the user who sent it. */
    public final List<JsonObject> posts = new ArrayList<>();
    public final List<JsonObject> comments = new ArrayList<>();
    /** Uploaded files by name, served at files/NAME. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The behaviour statistics the app sent. */
    public final List<JsonObject> behaviors = new ArrayList<>();
    /** The picture-check text and the SMS code last made for each phone. */
    public final Map<String, String> captchas = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> checkedPhones = new HashSet<>();
    private final Random random = new Random();
    private int nextId;

    interface Endpoint {
        Object answer(JsonObject body, JsonObject user) throws ApiError;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public MofangServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        reset();
        endpoints.put("app/config", (body, user) -> seed.get("config"));
        endpoints.put("ad/list", (body, user) -> ads());
        endpoints.put("user/login", (body, user) -> login(body));
        endpoints.put("user/authLogin", (body, user) -> authLogin(body));
        endpoints.put("user/info", (body, user) -> requireUser(user));
        endpoints.put("user/level", (body, user) -> level(users.get(text(body, "userId"))));
        endpoints.put("user/mineData", (body, user) -> mineData(requireUser(user)));
        endpoints.put("medal/list", (body, user) -> medals(user));
        endpoints.put("member/level", (body, user) -> plans(1));
        endpoints.put("member/levelV2", (body, user) -> plans(body.get("isRenew").getAsInt()));
        endpoints.put("task/type", (body, user) -> seed.getAsJsonObject("tasks").get(text(body, "taskType")));
        endpoints.put("pay/information", (body, user) -> seed.get("payments"));
        endpoints.put("order/add", (body, user) -> addOrder(body, requireUser(user), false));
        endpoints.put("order/addV2", (body, user) -> addOrder(body, requireUser(user), false));
        endpoints.put("order/scan", (body, user) -> addOrder(body, requireUser(user), true));
        endpoints.put("order/status", (body, user) -> orderStatus(text(body, "id")));
        endpoints.put("statistics/behavior", (body, user) -> behaviors.add(body));
        endpoints.put("coupon/records", (body, user) -> requireUser(user).getAsJsonArray("coupons"));
        endpoints.put("coupon/offer", (body, user) -> offerCoupons(requireUser(user)));
        endpoints.put("captcha/image", (body, user) -> Images.captcha(newCaptcha(text(body, "phone"))));
        endpoints.put("captcha/check", (body, user) -> checkCaptcha(text(body, "phone"), text(body, "code")));
        endpoints.put("sms/code", (body, user) -> sendSmsCode(text(body, "phone")));
        endpoints.put("user/bind", (body, user) -> bind(body, requireUser(user)));
        endpoints.put("bind/info", (body, user) -> bindInfo(holder(body)));
        endpoints.put("bind/change", (body, user) -> changeBind(body, requireUser(user)));
        endpoints.put("user/reset", (body, user) -> reset(body, requireUser(user)));
        endpoints.put("calendar/events", (body, user) -> calendar(requireUser(user), text(body, "startTime"), text(body, "endTime"), "events"));
        endpoints.put("calendar/history", (body, user) -> calendar(requireUser(user), text(body, "studyTime"), text(body, "studyTime") + "~", "history"));
        endpoints.put("resource/list", (body, user) -> byType(seed.getAsJsonArray("videos"), text(body, "type")));
        endpoints.put("resource/detail", (body, user) -> viewResource(text(body, "id")));
        endpoints.put("course/detail", (body, user) -> lessons(text(body, "parentId"), requireUser(user)));
        endpoints.put("course/complete", (body, user) -> completeLesson(text(body, "id"), requireUser(user)));
        endpoints.put("share/add", (body, user) -> {
            requireUser(user).addProperty("shared", true);
            return true;
        });
        endpoints.put("medal/get", (body, user) -> grantMedal(text(body, "medalType"), requireUser(user)));
        endpoints.put("prop/reward", (body, user) -> {
            requireUser(user).addProperty("prop_" + text(body, "checkpointId"), text(body, "propId"));
            return true;
        });
        endpoints.put("category/list", (body, user) -> seed.get("topics"));
        endpoints.put("dynamic/add", (body, user) -> publish(body, requireUser(user)));
        endpoints.put("post/publish", (body, user) -> publish(body, requireUser(user)));
        endpoints.put("post/comment", (body, user) -> comment(body, requireUser(user)));
        endpoints.put("bind/cancel", (body, user) -> cancelBind(body, requireUser(user)));
    }

    public static void main(String[] args) throws IOException {
        MofangServer server = new MofangServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("stub server on " + server.url());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Back to the seed: no users, no tokens. */
    public synchronized void reset() {
        seed = JsonParser.parseReader(new InputStreamReader(
                MofangServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        users.clear();
        tokens.clear();
        orders.clear();
        files.clear();
        posts.clear();
        comments.clear();
        behaviors.clear();
        captchas.clear();
        smsCodes.clear();
        checkedPhones.clear();
        nextId = 1000;
    }

    public JsonObject seed() {
        return seed;
    }

    /** The user that holds the token, or null. */
    public synchronized JsonObject userOf(String token) {
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private Object login(JsonObject body) throws ApiError {
        String type = text(body, "type");
        String identifier = text(body, "identifier");
        if (identifier.isEmpty()) {
            throw new ApiError(400, "缺少登录标识");
        }
        String key = "3".equals(type) ? "unionInfo" : "deviceId";
        JsonObject user = find(key, identifier);
        if (user == null) {
            user = newUser("3".equals(type) ? "3" : "2");
            user.addProperty(key, identifier);
            if ("3".equals(type)) {
                user.addProperty("unionIdTo", text(body, "unionIdTo"));
            }
        }
        return tokenFor(user);
    }

    private Object authLogin(JsonObject body) throws ApiError {
        String account = text(body, "account");
        if (!account.matches("1\\d{10}")) {
            throw new ApiError(400, "手机号不正确");
        }
        JsonObject user = find("account", account);
        if (user == null) {
            user = newUser("0");
            user.addProperty("account", account);
            user.addProperty("phone", account);
        }
        return tokenFor(user);
    }

    JsonObject find(String key, String value) {
        for (JsonObject user : users.values()) {
            if (user.has(key) && value.equals(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** A new user; its calendar and its earned and worn medals start as the seed has them. */
    JsonObject newUser(String type) {
        JsonObject user = new JsonObject();
        String id = String.valueOf(nextId++);
        user.addProperty("id", id);
        user.addProperty("type", type);
        user.addProperty("nickName", "魔友" + id);
        user.addProperty("level", 0);
        user.addProperty("points", 0);
        user.add("follows", new JsonArray());
        user.add("fans", new JsonArray());
        user.add("coupons", new JsonArray());
        for (String kind : new String[]{"events", "history"}) {
            JsonArray entries = new JsonArray();
            for (JsonElement element : seed.getAsJsonArray(kind)) {
                JsonObject entry = element.getAsJsonObject().deepCopy();
                entry.addProperty("studyDate", LocalDate.now().plusDays(entry.remove("dayOffset").getAsInt()).toString());
                entries.add(entry);
            }
            user.add(kind, entries);
        }
        for (JsonElement medal : seed.getAsJsonArray("medals")) {
            JsonObject m = medal.getAsJsonObject();
            if (m.get("isView").getAsInt() == 1) {
                user.addProperty("medal_" + text(m, "medalType"), true);
            }
            if (m.get("isWear").getAsInt() == 1) {
                user.addProperty("wear_" + text(m, "medalType"), true);
            }
        }
        users.put(id, user);
        return user;
    }

    private String tokenFor(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").getAsString());
        return token;
    }

    private static JsonObject level(JsonObject user) throws ApiError {
        if (user == null) {
            throw new ApiError(404, "用户不存在");
        }
        int points = user.get("points").getAsInt();
        JsonObject level = new JsonObject();
        level.addProperty("lv", points / 100);
        level.addProperty("points", points);
        return level;
    }

    /** The seeded ads, each picture's path resolved against this server. */
    private JsonArray ads() {
        JsonArray ads = seed.getAsJsonArray("ads").deepCopy();
        for (JsonElement ad : ads) {
            ad.getAsJsonObject().addProperty("bgUrl", url() + text(ad.getAsJsonObject(), "bgUrl"));
        }
        return ads;
    }

    /** Every seeded medal with the caller's state: earned (isView) and worn (isWear); without a caller, none. */
    private JsonArray medals(JsonObject user) {
        JsonArray medals = new JsonArray();
        for (JsonElement medal : seed.getAsJsonArray("medals")) {
            JsonObject m = medal.getAsJsonObject().deepCopy();
            String type = text(m, "medalType");
            m.addProperty("isView", user != null && user.has("medal_" + type) ? 1 : 0);
            m.addProperty("isWear", user != null && user.has("wear_" + type) ? 1 : 0);
            medals.add(m);
        }
        return medals;
    }

    private static JsonObject mineData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("list1", user.getAsJsonArray("follows"));
        data.add("list2", user.getAsJsonArray("fans"));
        return data;
    }

    /** Plans that renew (isRenew 1 lists all plans), or only those that don't. */
    private JsonArray plans(int isRenew) {
        JsonArray plans = new JsonArray();
        for (JsonElement plan : seed.getAsJsonArray("plans")) {
            if (isRenew == 1 || plan.getAsJsonObject().get("isRenew").getAsInt() == 0) {
                plans.add(plan);
            }
        }
        return plans;
    }

    private JsonObject plan(String goodId) throws ApiError {
        for (JsonElement plan : seed.getAsJsonArray("plans")) {
            if (goodId.equals(plan.getAsJsonObject().get("goodId").getAsString())) {
                return plan.getAsJsonObject();
            }
        }
        throw new ApiError(404, "商品不存在");
    }

    /** An order for the plan; its amount is the plan's price less the coupon it names, if the price reaches it. */
    private JsonObject addOrder(JsonObject body, JsonObject user, boolean scan) throws ApiError {
        JsonObject plan = plan(scan ? text(body, "goodsId")
                : body.getAsJsonArray("goodsList").get(0).getAsJsonObject().get("id").getAsString());
        int amount = plan.get("price").getAsInt();
        String couponId = text(body, "couponId");
        if (!couponId.isEmpty()) {
            JsonObject coupon = unusedCoupon(user, couponId);
            if (coupon == null || amount < coupon.get("min").getAsInt() * 100) {
                throw new ApiError(400, "优惠券不可用");
            }
            amount -= coupon.get("discount").getAsInt() * 100;
        }
        String id = String.valueOf(nextId++);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("orderId", "MF" + id);
        order.addProperty("userId", user.get("id").getAsString());
        order.addProperty("goodId", plan.get("goodId").getAsString());
        order.addProperty("amount", amount);
        order.addProperty("couponId", couponId);
        order.addProperty("payerType", scan ? "SCAN" : wxAccount().equals(text(body, "recAccount")) ? "WX" : "ALI");
        order.addProperty("status", "UNPAID");
        orders.put(id, order);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("orderId", "MF" + id);
        answer.addProperty("payerType", order.get("payerType").getAsString());
        answer.addProperty("signOrder", "out_trade_no=MF" + id + "&total_amount=" + amount / 100.0);
        answer.addProperty("result", "alipays://platformapi/startapp?orderId=MF" + id + "&return_url=" + text(body, "returnUrl"));
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "wx-app");
        wx.addProperty("partnerid", "wx-partner");
        wx.addProperty("prepayid", "wx-prepay-" + id);
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("noncestr", UUID.randomUUID().toString());
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("sign", Integer.toHexString(wx.toString().hashCode()));
        answer.addProperty("newWxSignOrder", wx.toString());
        if (scan) {
            answer.addProperty("qrCodeBase64", Images.qrCode("examplepay://order/MF" + id));
        }
        return answer;
    }

    private String wxAccount() {
        for (JsonElement payment : seed.getAsJsonArray("payments")) {
            if ("WX".equals(payment.getAsJsonObject().get("payerType").getAsString())) {
                return payment.getAsJsonObject().get("id").getAsString();
            }
        }
        return "";
    }

    private JsonObject order(String id) throws ApiError {
        for (JsonObject order : orders.values()) {
            if (id.equals(order.get("id").getAsString()) || id.equals(order.get("orderId").getAsString())) {
                return order;
            }
        }
        throw new ApiError(404, "订单不存在");
    }

    private Object orderStatus(String id) throws ApiError {
        JsonObject order = order(id);
        if (!"PAID".equals(order.get("status").getAsString())) {
            throw new ApiError(402, "订单未支付");
        }
        return order;
    }

    /** Records that an order was paid (by id or orderId): the user gets the plan's level, the coupon is used. */
    public synchronized void recordPayment(String id) throws ApiError {
        JsonObject order = order(id);
        order.addProperty("status", "PAID");
        JsonObject user = users.get(order.get("userId").getAsString());
        user.addProperty("level", plan(order.get("goodId").getAsString()).get("level").getAsInt());
        JsonObject coupon = unusedCoupon(user, order.get("couponId").getAsString());
        if (coupon != null) {
            coupon.addProperty("status", 1);
        }
    }

    private static JsonObject unusedCoupon(JsonObject user, String couponId) {
        for (JsonElement coupon : user.getAsJsonArray("coupons")) {
            JsonObject c = coupon.getAsJsonObject();
            if (couponId.equals(c.get("couponId").getAsString()) && c.get("status").getAsInt() == 0) {
                return c;
            }
        }
        return null;
    }

    /** Gives the user the seeded coupons once; answers those given now. */
    private JsonArray offerCoupons(JsonObject user) {
        JsonArray given = new JsonArray();
        if (!user.has("couponsOffered")) {
            user.addProperty("couponsOffered", true);
            for (JsonElement coupon : seed.getAsJsonArray("coupons")) {
                JsonObject record = coupon.getAsJsonObject().deepCopy();
                record.addProperty("status", 0);
                user.getAsJsonArray("coupons").add(record);
                given.add(coupon);
            }
        }
        return given;
    }

    private String newCaptcha(String phone) {
        String text = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(phone, text);
        checkedPhones.remove(phone);
        return text;
    }

    private Object checkCaptcha(String phone, String code) throws ApiError {
        if (!code.equals(captchas.remove(phone))) {
            throw new ApiError(400, "图形验证码错误");
        }
        checkedPhones.add(phone);
        return true;
    }

    private Object sendSmsCode(String phone) throws ApiError {
        if (!checkedPhones.remove(phone)) {
            throw new ApiError(400, "请先完成图形验证");
        }
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return true;
    }

    /** The key under which a user holds an identity: the phone (identityType 0) or WeChat's union id (3). */
    private static String identityKey(JsonObject body) {
        return "3".equals(text(body, "identityType")) ? "unionInfo" : "phone";
    }

    private JsonObject holder(JsonObject body) {
        return find(identityKey(body), text(body, "identifier"));
    }

    private Object bind(JsonObject body, JsonObject user) throws ApiError {
        String identifier = text(body, "identifier");
        boolean phone = "phone".equals(identityKey(body));
        if (phone && !text(body, "verifyCode").equals(smsCodes.get(identifier))) {
            throw new ApiError(400, "验证码错误");
        }
        JsonObject holder = holder(body);
        if (holder != null && holder != user) {
            throw new ApiError(409, phone ? "该手机号已绑定其他账号" : "该微信已绑定其他账号");
        }
        smsCodes.remove(identifier);
        give(user, body);
        return true;
    }

    private static void give(JsonObject user, JsonObject body) {
        String identifier = text(body, "identifier");
        if ("phone".equals(identityKey(body))) {
            user.addProperty("phone", identifier);
            user.addProperty("account", identifier);
            user.addProperty("type", "0");
        } else {
            user.addProperty("unionInfo", identifier);
            user.addProperty("wxnickName", text(body, "nickName"));
            if (!"0".equals(user.get("type").getAsString())) {
                user.addProperty("type", "3");
            }
        }
    }

    private static JsonObject bindInfo(JsonObject holder) throws ApiError {
        if (holder == null) {
            throw new ApiError(404, "未找到绑定的账号");
        }
        JsonObject account = new JsonObject();
        account.add("id", holder.get("id"));
        account.add("nickName", holder.get("nickName"));
        account.add("unionIdTo", holder.get("unionIdTo"));
        JsonObject info = new JsonObject();
        info.add("loginUserVoBinding", account);
        return info;
    }

    private Object changeBind(JsonObject body, JsonObject user) throws ApiError {
        JsonObject holder = holder(body);
        if (holder == null || !holder.get("id").getAsString().equals(text(body, "id"))) {
            throw new ApiError(409, "绑定已变化，请重试");
        }
        dropIdentity(holder, identityKey(body));
        give(user, body);
        JsonObject info = bindInfo(user);
        info.addProperty("identityType", text(body, "identityType"));
        info.addProperty("identifier", text(body, "identifier"));
        return info;
    }

    private Object cancelBind(JsonObject body, JsonObject user) throws ApiError {
        String key = identityKey(body);
        String other = "phone".equals(key) ? "unionInfo" : "phone";
        if (!user.has(other) || text(user, other).isEmpty()) {
            throw new ApiError(400, "当前只有一个账号被绑定,不能进行解绑操作");
        }
        dropIdentity(user, key);
        user.addProperty("type", "phone".equals(key) ? "3" : "0");
        return true;
    }

    /** Takes an identity off a user under every key the server reads it by. */
    private static void dropIdentity(JsonObject user, String key) {
        user.remove(key);
        user.remove("phone".equals(key) ? "account" : "wxnickName");
    }

    /**
     * The user's calendar marks ("events") or studies ("history") dated from startTime up to (not
     * including) endTime, yyyy-MM-dd.
     */
    private static JsonArray calendar(JsonObject user, String startTime, String endTime, String kind) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : user.getAsJsonArray(kind)) {
            JsonObject entry = element.getAsJsonObject().deepCopy();
            LocalDate date = LocalDate.parse(text(entry, "studyDate"));
            if (date.toString().compareTo(startTime) >= 0 && date.toString().compareTo(endTime) < 0) {
                entry.addProperty("year", String.valueOf(date.getYear()));
                entry.addProperty("month", String.valueOf(date.getMonthValue()));
                entry.addProperty("day", String.valueOf(date.getDayOfMonth()));
                answer.add(entry);
            }
        }
        return answer;
    }

    /** The user's entry of a kind dated on the day and holding the value under the key, or null. */
    private static JsonObject entryOf(JsonObject user, String kind, String day, String key, String value) {
        for (JsonElement element : user.getAsJsonArray(kind)) {
            JsonObject entry = element.getAsJsonObject();
            if (day.equals(text(entry, "studyDate")) && value.equals(text(entry, key))) {
                return entry;
            }
        }
        return null;
    }

    private static JsonArray byType(JsonArray items, String type) {
        JsonArray answer = new JsonArray();
        for (JsonElement item : items) {
            if (type.equals(text(item.getAsJsonObject(), "type"))) {
                answer.add(item);
            }
        }
        return answer;
    }

    private JsonObject viewResource(String id) throws ApiError {
        for (JsonElement video : seed.getAsJsonArray("videos")) {
            if (id.equals(text(video.getAsJsonObject(), "id"))) {
                JsonObject v = video.getAsJsonObject();
                v.addProperty("viewTimes", v.get("viewTimes").getAsInt() + 1);
                return v;
            }
        }
        throw new ApiError(404, "视频不存在");
    }

    private static JsonArray watched(JsonObject user) {
        if (!user.has("watched")) {
            user.add("watched", new JsonArray());
        }
        return user.getAsJsonArray("watched");
    }

    /** The course's lessons, each marked watched (1) or not (0) for the user. */
    private JsonArray lessons(String courseId, JsonObject user) {
        JsonArray answer = new JsonArray();
        JsonObject course = seed.getAsJsonObject("courses").getAsJsonObject(courseId);
        for (JsonElement lesson : course == null ? new JsonArray() : course.getAsJsonArray("lessons")) {
            JsonObject l = lesson.getAsJsonObject().deepCopy();
            l.addProperty("watched", watched(user).contains(l.get("id")) ? 1 : 0);
            answer.add(l);
        }
        return answer;
    }

    /** How many of the course's lessons the user watched. */
    private int done(String courseId, JsonObject user) {
        int done = 0;
        for (JsonElement lesson : lessons(courseId, user)) {
            done += lesson.getAsJsonObject().get("watched").getAsInt();
        }
        return done;
    }

    /**
     * Marks a lesson (found by its id or the id of the resource it plays) watched and records it on
     * today's history and mark. Answers 4 when every course is done, 3 when its course is, 2 past
     * the course's daily count of lessons today, 1 at it, else 0; with the course's lessons done.
     */
    private JsonObject completeLesson(String id, JsonObject user) throws ApiError {
        JsonArray watched = watched(user);
        for (Map.Entry<String, JsonElement> course : seed.getAsJsonObject("courses").entrySet()) {
            JsonObject info = course.getValue().getAsJsonObject();
            for (JsonElement lesson : info.getAsJsonArray("lessons")) {
                JsonObject l = lesson.getAsJsonObject();
                if (!id.equals(text(l, "id")) && !id.equals(text(l, "resId"))) {
                    continue;
                }
                if (!watched.contains(l.get("id"))) {
                    watched.add(l.get("id"));
                }
                int all = 0;
                for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("courses").entrySet()) {
                    all += c.getValue().getAsJsonObject().getAsJsonArray("lessons").size();
                }
                int done = done(course.getKey(), user);
                int today = studyToday(user, course.getKey(), l, done);
                int daily = info.get("daily").getAsInt();
                JsonObject answer = new JsonObject();
                answer.addProperty("type", watched.size() >= all ? 4 : done == info.getAsJsonArray("lessons").size() ? 3
                        : today > daily ? 2 : today == daily ? 1 : 0);
                answer.addProperty("total", done);
                return answer;
            }
        }
        throw new ApiError(404, "课程不存在");
    }

    /**
     * Puts the lesson on today's history entry of its course, with the course's progress, and
     * marks today finished once the course's daily count is reached. Answers the course's lessons
     * studied today.
     */
    private int studyToday(JsonObject user, String courseId, JsonObject lesson, int done) {
        JsonObject course = seed.getAsJsonObject("courses").getAsJsonObject(courseId);
        String today = LocalDate.now().toString();
        JsonObject study = entryOf(user, "history", today, "columnID", courseId);
        if (study == null) {
            study = new JsonObject();
            study.addProperty("studyDate", today);
            study.addProperty("studyID", "S" + nextId++);
            study.addProperty("columnID", courseId);
            study.add("courseName", course.get("name"));
            study.addProperty("courseUnit", "节");
            study.addProperty("keepNum", "2");
            study.addProperty("contentSource", "1");
            study.addProperty("feedBackType", "1");
            study.addProperty("isComplete", "1");
            study.addProperty("status", "1");
            study.add("lessons", new JsonArray());
            user.getAsJsonArray("history").add(study);
        }
        JsonArray studied = study.getAsJsonArray("lessons");
        if (!studied.contains(lesson.get("id"))) {
            studied.add(lesson.get("id"));
        }
        study.add("contentID", lesson.get("id"));
        study.add("contentName", lesson.get("name"));
        study.add("contentImg", lesson.get("coverImgUrl"));
        study.addProperty("requireNum", String.valueOf(course.getAsJsonArray("lessons").size()));
        study.addProperty("learnNum", String.valueOf(done));
        int learners = 0;
        for (JsonObject other : users.values()) {
            learners += other.has("watched") && done(courseId, other) > 0 ? 1 : 0;
        }
        study.addProperty("studyNum", learners);
        JsonObject mark = entryOf(user, "events", today, "studyDate", today);
        if (mark == null) {
            mark = new JsonObject();
            mark.addProperty("studyDate", today);
            mark.addProperty("isFinish", 0);
            user.getAsJsonArray("events").add(mark);
        }
        if (studied.size() >= course.get("daily").getAsInt()) {
            mark.addProperty("isFinish", 1);
        }
        return studied.size();
    }

    /** The medal of the type; granted (isView 1) once, after the user shared. */
    private JsonObject grantMedal(String medalType, JsonObject user) throws ApiError {
        for (JsonElement medal : seed.getAsJsonArray("medals")) {
            if (medalType.equals(text(medal.getAsJsonObject(), "medalType"))) {
                JsonObject m = medal.getAsJsonObject().deepCopy();
                boolean grant = user.has("shared") && !user.has("medal_" + medalType);
                if (grant) {
                    user.addProperty("medal_" + medalType, true);
                }
                m.addProperty("isView", grant ? 1 : 0);
                return m;
            }
        }
        throw new ApiError(404, "勋章不存在");
    }

    private Object publish(JsonObject body, JsonObject user) {
        JsonObject post = body.deepCopy();
        post.add("userId", user.get("id"));
        posts.add(post);
        return true;
    }

    private Object comment(JsonObject body, JsonObject user) throws ApiError {
        if (text(body, "circleId").isEmpty()) {
            throw new ApiError(400, "问题不存在");
        }
        JsonObject comment = body.deepCopy();
        comment.add("userId", user.get("id"));
        comments.add(comment);
        return true;
    }

    private static Object reset(JsonObject body, JsonObject user) {
        for (String key : new String[]{"ageGroup", "headImgUrl", "nickName", "career", "hobby", "sex"}) {
            if (body.has(key)) {
                user.add(key, body.get(key));
            }
        }
        return true;
    }

    static JsonObject requireUser(JsonObject user) throws ApiError {
        if (user == null) {
            throw new ApiError(401, "请先登录");
        }
        return user;
    }

    static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("files/")) {
            byte[] file = files.get(path.substring("files/".length()));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null) {
                    out.write(file);
                }
            }
            return;
        }
        if (path.startsWith("file/upload")) {
            JsonArray photos = new JsonArray();
            synchronized (this) {
                for (Map.Entry<String, byte[]> part : Multipart.files(exchange)) {
                    String name = (nextId++) + "_" + part.getKey();
                    files.put(name, part.getValue());
                    JsonObject photo = new JsonObject();
                    photo.addProperty("url", url() + "files/" + name);
                    photos.add(photo);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("msg", "ok");
            answer.add("data", path.equals("file/uploads") ? photos : photos.get(0));
            send(exchange, 200, "application/json", answer.toString());
            return;
        }
        if (path.equals("images/ad.png")) {
            byte[] png = Images.ad();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        if (path.startsWith("protocol/")) {
            JsonElement page = seed.getAsJsonObject("protocols").get(path.substring("protocol/".length()));
            send(exchange, page == null ? 404 : 200, "text/html",
                    page == null ? "not found" : "<html><body>" + page.getAsString() + "</body></html>");
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (this) {
            try {
                Endpoint endpoint = endpoints.get(path);
                String id = null;
                if (endpoint == null && path.contains("/")) {
                    id = path.substring(path.lastIndexOf('/') + 1);
                    endpoint = endpoints.get(path.substring(0, path.lastIndexOf('/')));
                }
                if (endpoint == null) {
                    throw new ApiError(404, "no endpoint " + path);
                }
                JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                JsonObject user = userOf(exchange.getRequestHeaders().getFirst("token"));
                JsonObject params = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                if (params.has("param") && params.get("param").isJsonObject()) {
                    params = params.getAsJsonObject("param");
                }
                if (id != null) {
                    params.addProperty("id", id);
                }
                Object data = endpoint.answer(params, user);
                answer.addProperty("code", 200);
                answer.addProperty("msg", "ok");
                answer.add("data", gson.toJsonTree(data));
            } catch (ApiError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
            }
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
