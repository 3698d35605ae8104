/*
 * Stand-in for the tag API server, written from TagTask's side of the exchange. It listens on
 * 127.0.0.1 and keeps tags in memory:
 *   POST <base>/user/<userId>/tag, header X-API-Key, body {"name": ..., "type": "string"|"bool"|"number", "value": ...}
 * answers {"success":true} and keeps the tag, or {"success":false} for a wrong or missing key, an
 * empty user id or a missing or mistyped field. Other paths and methods get 404.
 * Start: java -cp <classes and gson> tagapi.TagApiServer <port, 0 for any free one> <api key>
 */
package tagapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagApiServer {

    private static final Pattern TAG_PATH = Pattern.compile(".*/user/([^/]*)/tag");

    private final HttpServer mServer;
    private final String mApiKey;
    private final Map<String, List<JsonObject>> mTags = new ConcurrentHashMap<>();

    public TagApiServer(int port, String apiKey) throws IOException {
        mApiKey = apiKey;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public TagApiServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * @return the tags kept for the user, oldest first.
     */
    public List<JsonObject> getTags(String userId) {
        return mTags.getOrDefault(userId, new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher matcher = TAG_PATH.matcher(exchange.getRequestURI().getPath());
        if (!"POST".equals(exchange.getRequestMethod()) || !matcher.matches()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String userId = matcher.group(1);
        JsonObject tag = null;
        try {
            tag = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            // not a JSON object: answered as a failure below
        }
        boolean success = mApiKey.equals(exchange.getRequestHeaders().getFirst("X-API-Key"))
                && !userId.isEmpty() && isValid(tag);
        if (success) {
            mTags.computeIfAbsent(userId, k -> new ArrayList<>()).add(tag);
            System.out.println("tag for user " + userId + ": " + tag);
        }
        byte[] answer = ("{\"success\":" + success + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer);
        }
    }

    private static boolean isValid(JsonObject tag) {
        if (tag == null || !isPrimitive(tag.get("name")) || !tag.getAsJsonPrimitive("name").isString()
                || !isPrimitive(tag.get("type")) || !isPrimitive(tag.get("value"))) {
            return false;
        }
        JsonPrimitive value = tag.getAsJsonPrimitive("value");
        switch (tag.get("type").getAsString()) {
            case "string":
                return value.isString();
            case "bool":
                return value.isBoolean();
            case "number":
                return value.isNumber();
            default:
                return false;
        }
    }

    private static boolean isPrimitive(JsonElement element) {
        return element != null && element.isJsonPrimitive();
    }

    public static void main(String[] args) throws IOException {
        TagApiServer server = new TagApiServer(Integer.parseInt(args[0]), args[1]).start();
        System.out.println("tag API stub listening on 127.0.0.1 port " + server.getPort());
    }
}
