package com.pelnenix.hub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the event hub (the app's server), used by the tests, the README's start among them;
 * they point the "hub_base_url" setting at its URL. The real hub cannot be had:
 * this one listens on localhost, keeps its state in memory and answers the calls the app makes, at
 * the paths CompassUriBuilder.UrlType produces. A request whose JSON body (top level or any
 * schedule_items entry) carries a numeric mock_status or mock_error is answered with that HTTP
 * status; otherwise a mock_error becomes the per-item error code and a mock_status forces success.
 */
public class HubStandIn {

    private static final Pattern LIVE_QA = Pattern.compile("/api/v3/live_qa/state/([^/]+)");
    private static final Pattern EXTERNAL_FORM = Pattern.compile("/api/v3/appointments(?:/([^/]+))?/external_form");
    private static final Pattern FLAG = Pattern.compile("/api/v3/comments/([^/]+)/flag");
    private static final Pattern POST_IMAGE = Pattern.compile("/api/v3/social_posts/([^/]+)/image");
    private static final Pattern POST_COMMENTS = Pattern.compile("/api/v3/social_posts/([^/]+)/comments");

    private final HttpServer server;
    private final List<String> receivedRequests = new ArrayList<>();
    private final Map<String, String> scheduleItemOidByActivity = new HashMap<>();
    private final Map<String, Integer> seatsLeft = new HashMap<>();
    private final Map<String, Boolean> liveQaEnabled = new HashMap<>();
    private final Map<String, Set<String>> flagTokens = new HashMap<>();
    private final Map<String, JSONObject> posts = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private int nextOid = 1;

    /** A hub on an ephemeral localhost port. */
    public HubStandIn() throws IOException {
        this(0);
    }

    public HubStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Limits a session to this many more registrations; without a limit it never fills. */
    public synchronized void setSessionCapacity(String activityOid, int seats) {
        seatsLeft.put(activityOid, seats);
    }

    public synchronized void setLiveQaEnabled(String sessionOid, boolean enabled) {
        liveQaEnabled.put(sessionOid, enabled);
    }

    /**
     * Adds a comment to a post: {body, contact_name, contact_ident, contact_avatar_url, flaggable
     * (default true), created_at (default now)}; answers it with its oid ("comment-N" unless given).
     */
    public synchronized JSONObject addComment(String postOid, JSONObject comment) throws JSONException {
        JSONObject stored = new JSONObject(comment.toString());
        if (!stored.has("oid")) {
            stored.put("oid", "comment-" + nextOid++);
        }
        stored.put("flaggable", stored.optBoolean("flaggable", true));
        stored.put("created_at", stored.optString("created_at", Instant.now().toString()));
        comments.computeIfAbsent(postOid, k -> new ArrayList<>()).add(stored);
        return stored;
    }

    /** "METHOD /path?query body" of every request so far, oldest first. */
    public synchronized List<String> receivedRequests() {
        return new ArrayList<>(receivedRequests);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String text = read(exchange.getRequestBody());
        String raw = exchange.getRequestURI().getRawQuery();
        receivedRequests.add(method + " " + path + (raw == null ? "" : "?" + raw) + (text.isEmpty() ? "" : " " + text));
        try {
            JSONObject body = text.isEmpty() || text.charAt(0) != '{' ? new JSONObject() : new JSONObject(text);
            int forced = forcedStatus(body);
            Matcher m;
            if (forced != 0) {
                send(exchange, forced, new JSONObject().put("error", "mock").put("status", forced));
            } else if ("POST".equals(method) && path.equals("/api/v3/session_registrations")) {
                send(exchange, 200, register(body));
            } else if ("DELETE".equals(method) && path.equals("/api/v3/my_schedule/items")) {
                send(exchange, 200, unregister(body));
            } else if ("GET".equals(method) && (m = LIVE_QA.matcher(path)).matches()) {
                send(exchange, 200, new JSONObject().put("session_oid", m.group(1))
                        .put("enabled", liveQaEnabled.getOrDefault(m.group(1), false)));
            } else if ("GET".equals(method) && (m = EXTERNAL_FORM.matcher(path)).matches()) {
                JSONObject form = new JSONObject()
                        .put("appointment_oid", m.group(1) == null ? "" : m.group(1))
                        .put("success_url", query.getOrDefault("successUrl", ""))
                        .put("failure_url", query.getOrDefault("failureUrl", ""))
                        .put("cancel_url", query.getOrDefault("cancelUrl", ""));
                send(exchange, 200, new JSONObject().put("url", baseUrl() + "external_form_page").put("body", form));
            } else if ("POST".equals(method) && path.equals("/external_form_page")) {
                sendFormPage(exchange, parseForm(text));
            } else if ((m = FLAG.matcher(path)).matches() && ("POST".equals(method) || "DELETE".equals(method))) {
                Set<String> tokens = flagTokens.computeIfAbsent(m.group(1), k -> new HashSet<>());
                if ("POST".equals(method)) {
                    tokens.add(body.optString("access_token"));
                } else {
                    tokens.remove(query.get("access_token"));
                }
                send(exchange, 200, new JSONObject().put("comment_oid", m.group(1))
                        .put("flagged", "POST".equals(method)).put("flag_count", tokens.size()));
            } else if ("POST".equals(method) && path.equals("/api/v3/social_posts")) {
                send(exchange, 201, storePost(body));
            } else if ((m = POST_COMMENTS.matcher(path)).matches() && "GET".equals(method)) {
                JSONArray list = new JSONArray();
                for (JSONObject comment : comments.getOrDefault(m.group(1), new ArrayList<>())) {
                    Set<String> tokens = flagTokens.getOrDefault(comment.getString("oid"), new HashSet<>());
                    list.put(new JSONObject(comment.toString()).put("flag_count", tokens.size())
                            .put("flag_includes_you", tokens.contains(query.get("access_token"))));
                }
                send(exchange, 200, list.toString(), "application/json");
            } else if ("GET".equals(method) && path.equals("/api/v3/photos")) {
                JSONArray photos = new JSONArray();
                for (JSONObject post : posts.values()) {
                    if (post.has("image_url") && post.optString("entity_oid").equals(query.get("entity_oid"))
                            && post.optString("entity_table_name").equals(query.get("entity_table_name"))) {
                        photos.put(post);
                    }
                }
                send(exchange, 200, photos.toString(), "application/json");
            } else if ("GET".equals(method) && (m = POST_IMAGE.matcher(path)).matches() && images.containsKey(m.group(1))) {
                byte[] image = images.get(m.group(1));
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            } else {
                send(exchange, 404, new JSONObject().put("error", "not_found"));
            }
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, "{\"error\":\"bad_request\"}", "application/json");
        }
    }

    /** {"schedule_items":[{oid, event_oid, activity_oid, status: "reserved"|"error", error}]}, one per item sent. */
    private JSONObject register(JSONObject body) throws JSONException {
        JSONArray results = new JSONArray();
        JSONArray items = body.optJSONArray("schedule_items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                results.put(new JSONObject().put("status", "error").put("error", "invalid_item"));
                continue;
            }
            String activityOid = item.optString("activity_oid", item.optString("entity_record_oid"));
            String oid = item.optString("oid");
            if (oid.isEmpty()) {
                oid = "si-" + nextOid++;
            }
            JSONObject result = new JSONObject().put("oid", oid).put("event_oid", item.optString("event_oid"))
                    .put("activity_oid", activityOid);
            String error = item.has("mock_error") ? item.optString("mock_error")
                    : item.has("mock_status") ? null
                    : scheduleItemOidByActivity.containsKey(activityOid) ? "already_registered"
                    : seatsLeft.getOrDefault(activityOid, 1) <= 0 ? "session_full" : null;
            if (error == null) {
                scheduleItemOidByActivity.put(activityOid, oid);
                seatsLeft.computeIfPresent(activityOid, (k, seats) -> seats - 1);
                results.put(result.put("status", "reserved"));
            } else {
                results.put(result.put("status", "error").put("error", error));
            }
        }
        return new JSONObject().put("schedule_items", results);
    }

    /** {"schedule_items":[{oid, activity_oid, status: "unreserved"|"error", error}]}, one per id sent. */
    private JSONObject unregister(JSONObject body) throws JSONException {
        JSONArray results = new JSONArray();
        JSONArray ids = body.optJSONArray("id");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String oid = ids.optString(i);
            String activityOid = "";
            for (Map.Entry<String, String> entry : scheduleItemOidByActivity.entrySet()) {
                if (entry.getValue().equals(oid)) {
                    activityOid = entry.getKey();
                }
            }
            JSONObject result = new JSONObject().put("oid", oid).put("activity_oid", activityOid);
            if (body.has("mock_error")) {
                results.put(result.put("status", "error").put("error", body.optString("mock_error")));
            } else {
                if (scheduleItemOidByActivity.remove(activityOid) != null) {
                    seatsLeft.computeIfPresent(activityOid, (k, seats) -> seats + 1);
                }
                results.put(result.put("status", "unreserved"));
            }
        }
        return new JSONObject().put("schedule_items", results);
    }

    /** Stores {entity_table_name, entity_oid, body, image (base64) or image_url}; answers it with oid and created_at. */
    private JSONObject storePost(JSONObject body) throws JSONException {
        String oid = "post-" + nextOid++;
        JSONObject post = new JSONObject(body.toString()).put("oid", oid).put("created_at", Instant.now().toString());
        if (body.has("image")) {
            images.put(oid, Base64.getDecoder().decode(body.getString("image")));
            post.remove("image");
            post.put("image_url", baseUrl() + "api/v3/social_posts/" + oid + "/image");
        }
        posts.put(oid, post);
        return post;
    }

    private void sendFormPage(HttpExchange exchange, Map<String, String> form) throws IOException {
        StringBuilder html = new StringBuilder("<html><body><h1>Appointment request</h1>");
        String[][] links = {{"success_url", "Submit"}, {"cancel_url", "Cancel"}, {"failure_url", "Fail"}};
        for (String[] link : links) {
            String href = form.getOrDefault(link[0], "").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
            html.append("<p><a id=\"").append(link[1].toLowerCase()).append("\" href=\"").append(href)
                    .append("\">").append(link[1]).append("</a></p>");
        }
        send(exchange, 200, html.append("</body></html>").toString(), "text/html; charset=utf-8");
    }

    private static int forcedStatus(JSONObject body) {
        List<JSONObject> carriers = new ArrayList<>();
        carriers.add(body);
        JSONArray items = body.optJSONArray("schedule_items");
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.optJSONObject(i) != null) {
                carriers.add(items.optJSONObject(i));
            }
        }
        for (JSONObject carrier : carriers) {
            for (String key : new String[] {"mock_status", "mock_error"}) {
                String value = carrier.optString(key);
                if (value.matches("[1-5]\\d\\d")) {
                    return Integer.parseInt(value);
                }
            }
        }
        return 0;
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        send(exchange, status, json.toString(), "application/json");
    }

    private static void send(HttpExchange exchange, int status, String text, String contentType) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
