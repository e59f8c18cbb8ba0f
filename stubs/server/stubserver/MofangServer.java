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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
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
        endpoints.put("ad/list", (body, user) -> seed.get("ads"));
        endpoints.put("user/login", (body, user) -> login(body));
        endpoints.put("user/authLogin", (body, user) -> authLogin(body));
        endpoints.put("user/info", (body, user) -> requireUser(user));
        endpoints.put("user/level", (body, user) -> level(users.get(text(body, "userId"))));
        endpoints.put("user/mineData", (body, user) -> mineData(requireUser(user)));
        endpoints.put("medal/list", (body, user) -> seed.get("medals"));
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

    private static JsonObject mineData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("list1", user.getAsJsonArray("follows"));
        data.add("list2", user.getAsJsonArray("fans"));
        return data;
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
                if (endpoint == null) {
                    throw new ApiError(404, "no endpoint " + path);
                }
                JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                JsonObject user = userOf(exchange.getRequestHeaders().getFirst("token"));
                Object data = endpoint.answer(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), user);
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
