// Stand-in for the regatta tracking API server, which cannot be had here. It listens on 127.0.0.1
// only, keeps its state in memory, seeds regattas from stubs/server/regattas.json and does the
// work of every endpoint the app calls (multipart POSTs under /api/ and /ship/api/, content and
// microsite pages, served images). Every answer has the shape BaseNetworkTask reads:
// {"success":true,"response":{...}} or {"success":false,"error":{"message":"..."}}.
package com.talnolio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiStub {

    /** Regattas within this many kilometres of the caller count as nearby. */
    public static final double NEARBY_KM = 20;
    public static final Path DATA_DIR = Paths.get("stubs", "server");

    /** A registered account. */
    public static class Account {
        public final String id;
        public final String email;
        String password;
        public final Map<String, String> profile = new HashMap<>();
        public byte[] image;
        public String deviceToken;

        Account(String id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }
    }

    /** A request as the app sends it: multipart fields, files and the caller's token. */
    static class Call {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Account account;
    }

    static class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }

    private final HttpServer server;
    private final long startSeconds = System.currentTimeMillis() / 1000;
    private final Map<String, JSONObject> regattas = new LinkedHashMap<>();
    private final Map<String, Long> regattaUpdated = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    /** account id -> regatta id -> group id */
    public final Map<String, Map<String, String>> joins = new HashMap<>();
    /** account id + "/" + regatta id -> stored points */
    public final Map<String, List<JSONObject>> locations = new HashMap<>();
    /** account id -> ids of the ARIMs it has seen */
    private final Map<String, Set<String>> seenArims = new HashMap<>();
    public final List<JSONObject> hotlineCalls = new ArrayList<>();
    private boolean refusingLocations;
    private int nextId = 1000;

    private ApiStub(Path dataFile) throws IOException, JSONException {
        JSONArray seed = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getJSONArray("regattas");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject r = seed.getJSONObject(i);
            regattas.put(r.getString("id"), r);
            regattaUpdated.put(r.getString("id"), startSeconds);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on a free loopback port and points the app's two base URLs at it. */
    public static ApiStub start() throws IOException, JSONException {
        ApiStub stub = new ApiStub(DATA_DIR.resolve("regattas.json"));
        System.setProperty("api.url", stub.baseUrl());
        System.setProperty("ship.api.url", stub.baseUrl() + "ship/");
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // region control and inspection
    public synchronized Account account(String email) {
        return accounts.get(email);
    }

    public synchronized Account addAccount(String email, String password, String firstName, String lastName) {
        Account a = new Account(String.valueOf(nextId++), email, password);
        a.profile.put("first_name", firstName);
        a.profile.put("last_name", lastName);
        accounts.put(email, a);
        return a;
    }

    /** Marks a regatta as changed now, so the next location upload is told to refresh it. */
    public synchronized void touchRegatta(String regattaId) {
        regattaUpdated.put(regattaId, regattaUpdated.get(regattaId) + 1);
    }

    /** While on, location uploads are refused, as by a server under maintenance. */
    public synchronized void refuseLocations(boolean refuse) {
        refusingLocations = refuse;
    }

    /** Publishes an ARIM message for a regatta and returns its id. */
    public synchronized String addArim(String regattaId, String text) throws JSONException {
        String id = String.valueOf(nextId++);
        JSONObject arim = new JSONObject().put("id", id).put("text", text).put("age", startSeconds - now());
        regattas.get(regattaId).getJSONArray("arims").put(arim);
        return id;
    }

    public synchronized boolean hasSeen(String email, String arimId) {
        Set<String> seen = seenArims.get(account(email).id);
        return seen != null && seen.contains(arimId);
    }

    public synchronized int storedLocations(String email, String regattaId) {
        List<JSONObject> list = locations.get(account(email).id + "/" + regattaId);
        return list == null ? 0 : list.size();
    }
    // endregion

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/ship/")) path = path.substring(5);
            if (path.startsWith("/api/") && exchange.getRequestMethod().equals("POST")) {
                JSONObject body;
                try {
                    Call call = parse(exchange);
                    JSONObject response;
                    synchronized (this) {
                        response = api(path.substring(5), call);
                    }
                    body = new JSONObject().put("success", true).put("response", response);
                } catch (ApiError e) {
                    body = new JSONObject().put("success", false)
                            .put("error", new JSONObject().put("message", e.getMessage()));
                }
                send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                page(exchange, path);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void page(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.substring(1).split("/");
        byte[] file = null;
        String type = "text/html; charset=utf-8";
        if (parts.length == 2 && parts[0].equals("content")) {
            String title = parts[1].substring(0, 1).toUpperCase(Locale.ROOT) + parts[1].substring(1).replace('-', ' ');
            file = ("<html><body><h1>" + title + "</h1><p>Content page \"" + parts[1] + "\".</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (parts.length == 3 && parts[0].equals("microsite") && regattas.containsKey(parts[1])) {
            file = ("<html><body><h1>" + regattas.get(parts[1]).optString("name") + "</h1><p>Live tracking.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (parts.length == 2 && parts[0].equals("files") && !parts[1].contains("..")) {
            Path p = DATA_DIR.resolve(parts[1]);
            if (Files.isRegularFile(p)) {
                file = Files.readAllBytes(p);
                type = "image/png";
            }
        } else if (parts.length == 3 && parts[0].equals("images") && parts[1].equals("profile")) {
            synchronized (this) {
                for (Account a : accounts.values()) {
                    if (parts[2].startsWith(a.id + "-") && a.image != null) file = a.image;
                }
            }
            type = "image/jpeg";
        }
        if (file == null) send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(exchange, 200, type, file);
    }

    private Call parse(HttpExchange exchange) throws IOException {
        Call call = new Call();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            synchronized (this) {
                call.account = tokens.get(auth.substring(7));
            }
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return call;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attribute(headers, "name");
            if (name == null) continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) call.files.put(name, bytes);
            else call.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
        return call;
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String required(Call call, String field) throws ApiError {
        String value = call.fields.get(field);
        if (value == null || value.trim().isEmpty()) throw new ApiError("The field " + field + " is required.");
        return value.trim();
    }

    private static Account user(Call call) throws ApiError {
        if (call.account == null) throw new ApiError("Please log in again.");
        return call.account;
    }

    private JSONObject regatta(Call call) throws ApiError {
        JSONObject r = regattas.get(call.fields.get("regatta_id"));
        if (r == null) throw new ApiError("No such regatta.");
        return r;
    }

    private JSONObject api(String endpoint, Call call) throws ApiError, JSONException {
        JSONObject out = new JSONObject();
        switch (endpoint) {
            case "account/register": {
                String email = required(call, "email").toLowerCase(Locale.ROOT);
                if (accounts.containsKey(email)) throw new ApiError("This e-mail address is already registered.");
                addAccount(email, required(call, "password"), required(call, "first_name"), required(call, "last_name"));
                return out;
            }
            case "account/login": {
                Account a = accounts.get(required(call, "email").toLowerCase(Locale.ROOT));
                if (a == null || !a.password.equals(call.fields.get("password"))) {
                    throw new ApiError("Wrong e-mail address or password.");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, a);
                return out.put("user", userJson(a)).put("token", token);
            }
            case "account/logout":
                user(call);
                tokens.values().remove(call.account);
                return out;
            case "account/update-profile": {
                Account a = user(call);
                for (String key : new String[]{"first_name", "last_name", "boat_name", "type", "sail_number",
                        "handycap", "owner_name", "homeport", "registry_number"}) {
                    if (call.fields.containsKey(key)) a.profile.put(key, call.fields.get(key));
                }
                if (call.files.containsKey("profile_image")) {
                    a.image = call.files.get("profile_image");
                    a.profile.put("profile_image", baseUrl() + "images/profile/" + a.id + "-" + (nextId++) + ".jpg");
                }
                return out.put("user", userJson(a));
            }
            case "account/password-change": {
                Account a = user(call);
                if (!a.password.equals(call.fields.get("old_password"))) throw new ApiError("The current password is wrong.");
                a.password = required(call, "password");
                return out;
            }
            case "account/password-reset":
                if (!accounts.containsKey(required(call, "user_email").toLowerCase(Locale.ROOT))) {
                    throw new ApiError("There is no account with this e-mail address.");
                }
                return out;
            case "account/delete": {
                Account a = user(call);
                if (!a.id.equals(call.fields.get("user_id"))) throw new ApiError("You can only delete your own account.");
                accounts.remove(a.email);
                tokens.values().removeIf(t -> t == a);
                return out;
            }
            case "account/update-device-token":
                user(call).deviceToken = required(call, "device_token");
                return out;
            case "regatta/get-nearby": {
                double lat = Double.parseDouble(required(call, "current_location_lat"));
                double lon = Double.parseDouble(required(call, "current_location_lon"));
                JSONArray list = new JSONArray();
                for (JSONObject r : regattas.values()) {
                    JSONObject at = r.getJSONObject("location");
                    if (distanceKm(lat, lon, at.getDouble("lat"), at.getDouble("lon")) <= NEARBY_KM) list.put(regattaJson(r, null));
                }
                return out.put("regattas", list);
            }
            case "regatta/get-all": {
                String filter = call.fields.containsKey("filter_name") ? call.fields.get("filter_name").toLowerCase(Locale.ROOT) : "";
                JSONArray list = new JSONArray();
                for (JSONObject r : regattas.values()) {
                    if (r.getString("name").toLowerCase(Locale.ROOT).contains(filter)) list.put(regattaJson(r, null));
                }
                return out.put("regattas", list);
            }
            case "regatta/get-details":
                return out.put("regatta", regattaJson(regatta(call), call.account));
            case "regatta/racer-join": {
                Account a = user(call);
                JSONObject r = regatta(call);
                String group = call.fields.get("running_group_id");
                if (!runningGroupIds(r).contains(group)) throw new ApiError("This group is not racing now.");
                if (!joins.containsKey(a.id)) joins.put(a.id, new HashMap<String, String>());
                joins.get(a.id).put(r.getString("id"), group);
                return out;
            }
            case "arim/get-list": {
                Account a = user(call);
                JSONArray source = regatta(call).getJSONArray("arims");
                Set<String> seen = seenArims.get(a.id);
                JSONArray list = new JSONArray();
                for (int i = source.length() - 1; i >= 0; i--) {
                    JSONObject arim = source.getJSONObject(i);
                    list.put(new JSONObject().put("id", arim.getString("id")).put("text", arim.getString("text"))
                            .put("created_at", String.valueOf(startSeconds - arim.getLong("age")))
                            .put("seen", seen != null && seen.contains(arim.getString("id")) ? 1 : 0));
                }
                return out.put("arims", list);
            }
            case "arim/set-to-seen": {
                Account a = user(call);
                if (!seenArims.containsKey(a.id)) seenArims.put(a.id, new HashSet<String>());
                seenArims.get(a.id).add(required(call, "arim_id"));
                return out;
            }
            case "hotline-call/make": {
                Account a = user(call);
                JSONObject r = regatta(call);
                hotlineCalls.add(new JSONObject().put("user", a.email).put("regatta_id", r.getString("id"))
                        .put("hotline", r.getString("hotline_number"))
                        .put("lat", call.fields.get("lat")).put("lon", call.fields.get("lon")));
                return out;
            }
            case "tracking/save-locations": {
                Account a = user(call);
                if (refusingLocations) throw new ApiError("The tracking server is under maintenance.");
                JSONObject data = new JSONObject(required(call, "data"));
                JSONArray points = data.getJSONArray("locations");
                String known = data.getString("last_known_regatta_timestamp");
                boolean refresh = false;
                for (int i = 0; i < points.length(); i++) {
                    JSONObject p = points.getJSONObject(i);
                    String regattaId = p.getString("r");
                    String key = a.id + "/" + regattaId;
                    if (!locations.containsKey(key)) locations.put(key, new ArrayList<JSONObject>());
                    locations.get(key).add(p);
                    Long updated = regattaUpdated.get(regattaId);
                    refresh |= !known.equals("-1") && updated != null && !known.equals(String.valueOf(updated));
                }
                return out.put("need_to_refresh", refresh);
            }
            default:
                throw new ApiError("Unknown endpoint " + endpoint);
        }
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private JSONObject userJson(Account a) throws JSONException {
        JSONObject user = new JSONObject().put("id", a.id).put("email", a.email);
        for (Map.Entry<String, String> e : a.profile.entrySet()) user.put(e.getKey(), e.getValue());
        return user;
    }

    /** Groups with a race that has started and not yet ended. */
    private Set<String> runningGroupIds(JSONObject r) throws JSONException {
        Set<String> ids = new HashSet<>();
        JSONArray races = r.getJSONArray("races");
        for (int i = 0; i < races.length(); i++) {
            JSONObject race = races.getJSONObject(i);
            long start = startSeconds + race.getLong("start"), end = startSeconds + race.getLong("end");
            if (start <= now() && now() <= end) {
                JSONArray groups = race.getJSONArray("groups");
                for (int g = 0; g < groups.length(); g++) ids.add(groups.getString(g));
            }
        }
        return ids;
    }

    /** The regatta as the app reads it; with a caller who joined it, the caller's boat data too. */
    private JSONObject regattaJson(JSONObject r, Account caller) throws JSONException {
        String id = r.getString("id");
        JSONObject out = new JSONObject().put("id", id).put("name", r.getString("name"))
                .put("homeport_location", r.getJSONObject("homeport_location"))
                .put("sponsor", r.getString("sponsor"))
                .put("hotline_number", r.getString("hotline_number"))
                .put("regatta_logo_path", r.getString("regatta_logo_path").isEmpty() ? "" : baseUrl() + r.getString("regatta_logo_path"))
                .put("updated_at_timestamp", String.valueOf(regattaUpdated.get(id)));
        Set<String> running = runningGroupIds(r);
        JSONArray groups = r.getJSONArray("groups"), runningGroups = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            if (running.contains(groups.getJSONObject(i).getString("id"))) runningGroups.put(groups.getJSONObject(i));
        }
        out.put("running_groups", runningGroups);
        JSONArray races = r.getJSONArray("races"), outRaces = new JSONArray();
        for (int i = 0; i < races.length(); i++) {
            JSONObject race = races.getJSONObject(i);
            long start = startSeconds + race.getLong("start");
            outRaces.put(new JSONObject().put("id", race.getString("id")).put("name", race.getString("name"))
                    .put("start_timestamp", String.valueOf(start))
                    .put("end_timestamp", String.valueOf(startSeconds + race.getLong("end")))
                    .put("start_time", String.valueOf(start))
                    .put("running_group_ids", race.getJSONArray("groups"))
                    .put("waypoints", race.getJSONArray("waypoints")));
        }
        out.put("races", outRaces);
        Map<String, String> joined = caller == null ? null : joins.get(caller.id);
        if (joined != null && joined.containsKey(id)) {
            Map<String, String> p = caller.profile;
            out.put("boat_data", new JSONObject().put("boat_name", text(p.get("boat_name"))).put("type", text(p.get("type")))
                    .put("race_number", caller.id).put("sail_number", text(p.get("sail_number")))
                    .put("handycap", text(p.get("handycap"))).put("owner_name", text(p.get("owner_name")))
                    .put("registry_number", text(p.get("registry_number"))));
        }
        return out;
    }

    private static Object text(String value) {
        return value == null || value.isEmpty() ? JSONObject.NULL : value;
    }
}
