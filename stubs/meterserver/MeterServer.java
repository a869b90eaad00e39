/*
 * Stand-in for the meter server, which can't be had here: a small HTTP server on this machine
 * (localhost:8765, where ConstaintUrls points) that answers the app's calls from the data files
 * beside it. drivers.json holds the drivers who can log in, settings.json the tariff, weather.json
 * the places the weather call picks the nearest of, and images/ the drivers' pictures. Tokens are
 * fresh random strings on every login and refresh, and outlive a restart; sent telemetry rows are
 * kept and logged.
 */
package meterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeterServer {
    public static final int PORT = 8765;
    private static final File DATA = new File("stubs/meterserver");

    private final HttpServer server;
    private final JSONArray drivers;
    private final JSONObject settings;
    private final JSONArray places;
    // Issued tokens outlive a restart of the server, as a real server's would.
    private static final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> refreshTokens = new ConcurrentHashMap<>();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    public MeterServer() throws IOException, JSONException {
        drivers = new JSONArray(read("drivers.json"));
        settings = new JSONObject(read("settings.json"));
        places = new JSONArray(read("weather.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/api/login", exchange -> handle(exchange, this::login));
        server.createContext("/api/refresh-token", exchange -> handle(exchange, this::refresh));
        server.createContext("/api/settings", exchange -> handle(exchange, this::settings));
        server.createContext("/api/send-data", exchange -> handle(exchange, this::sendData));
        server.createContext("/weather", exchange -> handle(exchange, this::weather));
        server.createContext("/images/", this::image);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The tariff served by the settings call. */
    public JSONObject getSettings() {
        return settings;
    }

    /** Every telemetry row received, in arrival order. */
    public List<JSONObject> getReceived() {
        return received;
    }

    private interface Handler {
        Object[] answer(HttpExchange exchange, JSONObject body) throws JSONException;
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        int code;
        JSONObject answer;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object[] result = handler.answer(exchange, text.isEmpty() ? new JSONObject() : new JSONObject(text));
            code = (int) result[0];
            answer = (JSONObject) result[1];
        } catch (JSONException e) {
            code = 400;
            answer = message("malformed request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object[] login(HttpExchange exchange, JSONObject body) throws JSONException {
        for (int i = 0; i < drivers.length(); i++) {
            JSONObject entry = drivers.getJSONObject(i);
            if (entry.getString("username").equals(body.optString("username"))
                    && entry.getString("password").equals(body.optString("password"))) {
                return new Object[]{200, issueTokens(entry)};
            }
        }
        return new Object[]{400, message("invalid credentials")};
    }

    private Object[] refresh(HttpExchange exchange, JSONObject body) throws JSONException {
        JSONObject entry = refreshTokens.remove(body.optString("refresh_token"));
        if (entry == null) {
            return new Object[]{400, message("invalid refresh token")};
        }
        tokens.remove(body.optString("token"));
        return new Object[]{200, issueTokens(entry)};
    }

    private Object[] settings(HttpExchange exchange, JSONObject body) throws JSONException {
        JSONObject entry = driverOf(exchange);
        if (entry == null) {
            return new Object[]{401, message("unauthenticated")};
        }
        JSONObject answer = new JSONObject();
        answer.put("status", entry.getBoolean("suspended") ? 405 : 200);
        answer.put("data", settings);
        return new Object[]{200, answer};
    }

    private Object[] sendData(HttpExchange exchange, JSONObject body) throws JSONException {
        JSONObject entry = driverOf(exchange);
        if (entry == null) {
            return new Object[]{401, message("unauthenticated")};
        }
        JSONArray rows = body.optJSONArray("data");
        if (rows == null) {
            return new Object[]{400, message("no data array")};
        }
        for (int i = 0; i < rows.length(); i++) {
            received.add(rows.getJSONObject(i));
            System.out.println("meter server: row from " + entry.getString("username") + ": " + rows.getJSONObject(i));
        }
        return new Object[]{200, message(rows.length() + " rows received")};
    }

    private Object[] weather(HttpExchange exchange, JSONObject body) throws JSONException {
        Map<String, String> query = query(exchange);
        if (!query.containsKey("lat") || !query.containsKey("lon")) {
            return new Object[]{400, message("lat and lon are required")};
        }
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            double distance = Math.hypot(place.getDouble("lat") - lat, place.getDouble("lon") - lon);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("name", nearest.getString("name"));
        answer.put("weather", new JSONArray().put(new JSONObject().put("icon", nearest.getString("icon")).put("main", nearest.getString("main"))));
        answer.put("main", new JSONObject().put("temp", nearest.getDouble("temp")));
        return new Object[]{200, answer};
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = new File(new File(DATA, "images"), new File(exchange.getRequestURI().getPath()).getName());
        byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject issueTokens(JSONObject entry) throws JSONException {
        String token = UUID.randomUUID().toString(), refreshToken = UUID.randomUUID().toString();
        tokens.put(token, entry);
        refreshTokens.put(refreshToken, entry);
        JSONObject driver = new JSONObject(entry.getJSONObject("driver").toString());
        driver.put("token", token);
        driver.put("refresh_token", refreshToken);
        return new JSONObject().put("driver", driver);
    }

    private JSONObject driverOf(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization == null || !authorization.startsWith("Bearer ") ? null : tokens.get(authorization.substring(7));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static JSONObject message(String text) {
        try {
            return new JSONObject().put("message", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }
}
