// Stand-in for the app's server (REST + GraphQL) on loopback, seeded from stubs/server/seed.json.
package optixstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final State state;

    private StubServer(HttpServer server, State state) {
        this.server = server;
        this.state = state;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port), seeded from seed.json. */
    public static StubServer start(int port) throws IOException {
        String seedPath = System.getProperty("optixstub.seed", "stubs/server/seed.json");
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http, new State(seed));
        // No executor: requests run one at a time on the server's thread, so State needs no locks.
        http.createContext("/", stub::serve);
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public State state() {
        return state;
    }

    /** Presence reports received so far, per user id, oldest first. */
    public Map<Integer, List<JsonObject>> presenceReports() {
        Map<Integer, List<JsonObject>> copy = new LinkedHashMap<>();
        state.presence.forEach((userId, reports) -> copy.put(userId, new ArrayList<>(reports)));
        return copy;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://127.0.0.1:" + stub.port() + "/");
    }

    public static final class User {
        public final int userId;
        public final String token;
        /** The user's seed entry (name, surname, email, image, member fields, payment, onboarding). */
        public final JsonObject data;

        User(JsonObject data) {
            this.data = data;
            this.userId = data.get("userId").getAsInt();
            this.token = data.get("token").getAsString();
        }

        public String name() {
            return str(data, "name");
        }

        public String surname() {
            return str(data, "surname");
        }

        public String image() {
            return str(data, "image");
        }
    }

    public static final class State {
        public final JsonObject seed;
        public final Map<Integer, User> users = new LinkedHashMap<>();
        /** Users that belong to the organization's member directory (those with a memberId). */
        public final List<User> members = new ArrayList<>();
        /** Devices per user id, by deviceId, as the app last sent them. */
        public final Map<Integer, Map<String, JsonObject>> devices = new ConcurrentHashMap<>();
        public final Map<Integer, List<JsonObject>> presence = new ConcurrentHashMap<>();
        /** Free room for handlers (e.g. Graphql) to keep their collections between requests. */
        public final Map<String, Object> store = new HashMap<>();

        State(JsonObject seed) {
            this.seed = seed;
            for (JsonElement e : seed.getAsJsonArray("users")) {
                User user = new User(e.getAsJsonObject());
                users.put(user.userId, user);
                if (user.data.has("memberId")) {
                    members.add(user);
                }
            }
        }

        User byToken(String token) {
            for (User user : users.values()) {
                if (user.token.equals(token)) {
                    return user;
                }
            }
            return null;
        }

        JsonArray locations() {
            return seed.getAsJsonArray("locations");
        }
    }

    private static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonElement answer;
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            User caller = auth != null && auth.startsWith("Bearer ") ? state.byToken(auth.substring(7)) : null;
            if (caller == null) {
                throw new HttpError(401, "Unknown or missing access token");
            }
            String method = exchange.getRequestMethod();
            JsonObject body = "POST".equals(method) || "PUT".equals(method) ? readBody(exchange) : null;
            answer = route(method, exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery(), caller, body);
        } catch (HttpError e) {
            code = e.code;
            answer = error(e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            answer = error(String.valueOf(e.getMessage()));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String path, String query, User caller, JsonObject body) {
        String route = method + " " + path;
        if (route.startsWith("GET /users/")) {
            return userDetail(Integer.parseInt(path.substring("/users/".length())));
        }
        switch (route) {
            case "GET /locations":
                return locations();
            case "GET /members":
                return members();
            case "POST /device-settings":
                return deviceSettings(caller, body);
            case "POST /push-token":
                return pushToken(caller, body);
            case "GET /payment-methods/unverified":
                return unverifiedPayment(caller);
            case "GET /onboarding/active":
                return activeOnboarding(caller);
            case "GET /workspaces/filters":
                return filters(query);
            case "POST /presence":
                return presence(caller, body);
            case "POST /graphql":
                return graphql(caller, body);
            default:
                throw new HttpError(404, "No route " + route);
        }
    }

    private JsonObject hostOf(int userId) {
        User host = state.users.get(userId);
        if (host == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("userId", host.userId);
        json.addProperty("name", host.name());
        json.addProperty("surname", host.surname());
        json.addProperty("roundImage", host.image());
        return json;
    }

    private JsonArray locations() {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.locations()) {
            JsonObject seeded = e.getAsJsonObject();
            JsonObject location = new JsonObject();
            location.addProperty("locationId", seeded.get("locationId").getAsInt());
            location.add("position", seeded.get("position"));
            location.addProperty("radius", seeded.get("radius").getAsDouble());
            JsonObject wifi = new JsonObject();
            wifi.add("wifiList", seeded.get("wifiSsids"));
            location.add("wifiPresence", wifi);
            location.add("host", hostOf(seeded.get("hostUserId").getAsInt()));
            list.add(location);
        }
        return list;
    }

    private JsonObject userDetail(int userId) {
        User user = state.users.get(userId);
        if (user == null) {
            throw new HttpError(404, "No user " + userId);
        }
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.userId);
        json.addProperty("name", user.name());
        json.addProperty("surname", user.surname());
        json.addProperty("email", str(user.data, "email"));
        json.addProperty("image", user.image());
        return json;
    }

    /** Members in the app's Member format. */
    private JsonArray members() {
        JsonArray list = new JsonArray();
        for (User user : state.members) {
            JsonObject json = new JsonObject();
            json.addProperty("member_id", user.data.get("memberId").getAsInt());
            json.addProperty("user_id", user.userId);
            json.addProperty("name", user.name());
            json.addProperty("surname", user.surname());
            json.addProperty("email", str(user.data, "email"));
            json.addProperty("image", user.image());
            for (String key : new String[]{"status", "type", "company", "title", "city"}) {
                json.addProperty(key, str(user.data, key));
            }
            list.add(json);
        }
        return list;
    }

    /** Updates the caller's device record; an empty pushToken (none yet) keeps the known one. */
    private JsonObject deviceSettings(User caller, JsonObject body) {
        JsonObject device = device(caller, required(body, "deviceId"));
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (!field.getKey().equals("pushToken") || !field.getValue().getAsString().isEmpty()) {
                device.add(field.getKey(), field.getValue());
            }
        }
        return device;
    }

    private JsonObject pushToken(User caller, JsonObject body) {
        JsonObject device = device(caller, required(body, "deviceId"));
        device.addProperty("pushToken", required(body, "token"));
        return device;
    }

    private JsonObject device(User caller, String deviceId) {
        return state.devices.computeIfAbsent(caller.userId, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(deviceId, k -> {
                    JsonObject fresh = new JsonObject();
                    fresh.addProperty("deviceId", deviceId);
                    fresh.addProperty("userId", caller.userId);
                    return fresh;
                });
    }

    private JsonObject unverifiedPayment(User caller) {
        boolean unverified = false;
        JsonArray methods = caller.data.getAsJsonArray("paymentMethods");
        for (JsonElement method : methods == null ? new JsonArray() : methods) {
            unverified |= !method.getAsJsonObject().get("verified").getAsBoolean();
        }
        JsonObject json = new JsonObject();
        json.addProperty("unverified", unverified);
        return json;
    }

    /** Done when every required onboarding step is among the completed ones. */
    private JsonObject activeOnboarding(User caller) {
        JsonObject onboarding = caller.data.getAsJsonObject("onboarding");
        boolean done = true;
        if (onboarding != null) {
            JsonArray completed = onboarding.getAsJsonArray("completed");
            for (JsonElement step : onboarding.getAsJsonArray("required")) {
                done &= completed.contains(step);
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("done", done);
        return json;
    }

    /** Filters of the given location (?locationId=), or all of them. */
    private JsonArray filters(String query) {
        Integer locationId = query != null && query.startsWith("locationId=")
                ? Integer.valueOf(query.substring("locationId=".length())) : null;
        JsonArray list = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("workspaceFilters")) {
            JsonObject filter = e.getAsJsonObject();
            JsonArray at = filter.getAsJsonArray("locationIds");
            if (locationId == null || at.contains(GSON.toJsonTree(locationId))) {
                list.add(filter);
            }
        }
        return list;
    }

    /**
     * Stores the report; the server decides the location from lat/lng (within a location's radius)
     * or, without a position, from the locationId sent.
     */
    private JsonObject presence(User caller, JsonObject body) {
        JsonObject report = body.deepCopy();
        JsonObject at = null;
        if (body.has("lat") && body.has("lng")) {
            double lat = body.get("lat").getAsDouble();
            double lng = body.get("lng").getAsDouble();
            for (JsonElement e : state.locations()) {
                JsonObject location = e.getAsJsonObject();
                JsonObject position = location.getAsJsonObject("position");
                if (distanceMeters(lat, lng, position.get("lat").getAsDouble(), position.get("lng").getAsDouble())
                        <= location.get("radius").getAsDouble()) {
                    at = location;
                    break;
                }
            }
        } else {
            at = locationById(body.get("locationId"));
        }
        report.add("locationId", at == null ? JsonNull.INSTANCE : at.get("locationId"));
        report.addProperty("receivedAt", System.currentTimeMillis());
        List<JsonObject> reports = state.presence.computeIfAbsent(caller.userId, k -> new CopyOnWriteArrayList<>());
        reports.add(report);
        JsonObject json = report.deepCopy();
        json.addProperty("count", reports.size());
        return json;
    }

    private JsonObject graphql(User caller, JsonObject body) {
        JsonObject variables = body.has("variables") && body.get("variables").isJsonObject()
                ? body.getAsJsonObject("variables") : new JsonObject();
        // GraphQL lets a request leave out operationName when its document holds one operation;
        // here a missing or null name ends as an unknown-operation error.
        String operationName = body.has("operationName") ? str(body, "operationName") : null;
        JsonObject response = new JsonObject();
        try {
            response.add("data", Graphql.handle(state, caller, operationName, variables));
        } catch (Graphql.GraphqlError e) {
            response.add("data", JsonNull.INSTANCE);
            JsonArray errors = new JsonArray();
            errors.add(error(e.getMessage()).get("error"));
            response.add("errors", errors);
        }
        return response;
    }

    private JsonObject locationById(JsonElement id) {
        if (id == null || id.isJsonNull()) {
            return null;
        }
        for (JsonElement e : state.locations()) {
            if (e.getAsJsonObject().get("locationId").getAsInt() == id.getAsInt()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            if (!body.isJsonObject()) {
                throw new HttpError(400, "Expected a JSON object");
            }
            return body.getAsJsonObject();
        }
    }

    private static String required(JsonObject body, String key) {
        String value = str(body, key);
        if (value == null || value.isEmpty()) {
            throw new HttpError(400, "Missing " + key);
        }
        return value;
    }

    private static JsonObject error(String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", detail);
        return json;
    }

    static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
