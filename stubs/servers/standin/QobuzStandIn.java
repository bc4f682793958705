/*
 * Runs an HTTP server on a free loopback port whose two synchronized handlers share the user,
 * token and favourite maps. A login decodes the form, turns the password's hex back into text and
 * compares it with the stored password; on success it stores a fresh token for that user's array.
 * A favourite request finds the user by its token and edits a set keyed by that same array, so
 * signing in by login or by e-mail reaches the same favourites.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Qobuz sign-in service (a service that can't be had), on 127.0.0.1. It keeps
 * the users added to it and answers POST user/login (form username = login or e-mail, password =
 * the hex text of the WiimuNDK stand-in): the user and a new token, or 401 for a wrong password.
 * It keeps each user's favourite tracks: GET favorite/status?type=track&item_id=, favorite/create
 * and favorite/delete?track_ids=, each with the user_auth_token of a login (else 401).
 */
public class QobuzStandIn {
    private final HttpServer server;
    private final Map<String, String[]> users = new HashMap<>(); // login or e-mail -> {id, login, email, password, display name}
    private final Map<String, String[]> tokens = new HashMap<>(); // user_auth_token -> user
    private final Map<String[], Set<String>> favorites = new HashMap<>(); // user -> favourite track ids

    private QobuzStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/login", this::login);
        server.createContext("/favorite/", this::favorite);
        server.start();
    }

    public static QobuzStandIn start() throws IOException {
        return new QobuzStandIn();
    }

    /** what QobuzLoginAction.baseUrl is set to */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public QobuzStandIn addUser(String login, String email, String password, String displayName) {
        String[] user = {String.valueOf(users.size() + 1), login, email, password, displayName};
        users.put(login, user);
        users.put(email, user);
        return this;
    }

    /** a token of the user, as a login gives */
    public synchronized String token(String login) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, users.get(login));
        return token;
    }

    /** the user's favourite track ids */
    public synchronized Set<String> favorites(String login) {
        return new HashSet<>(favorites.getOrDefault(users.get(login), new HashSet<>()));
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String[] user = users.get(form.getOrDefault("username", ""));
        JsonObject answer = new JsonObject();
        if (!"POST".equals(exchange.getRequestMethod()) || user == null || !user[3].equals(unhex(form.getOrDefault("password", "")))) {
            answer.addProperty("status", "error");
            answer.addProperty("code", 401);
            answer.addProperty("message", "Invalid username/email and password combination");
            send(exchange, 401, answer);
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", user[0]);
        json.addProperty("login", user[1]);
        json.addProperty("email", user[2]);
        json.addProperty("display_name", user[4]);
        answer.add("user", json);
        answer.addProperty("user_auth_token", UUID.randomUUID().toString());
        tokens.put(answer.get("user_auth_token").getAsString(), user);
        send(exchange, 200, answer);
    }

    private synchronized void favorite(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String[] user = tokens.get(query.getOrDefault("user_auth_token", ""));
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("status", "error");
            answer.addProperty("code", 401);
            send(exchange, 401, answer);
            return;
        }
        Set<String> tracks = favorites.computeIfAbsent(user, u -> new HashSet<>());
        String action = exchange.getRequestURI().getPath().substring("/favorite/".length());
        if (action.equals("status")) {
            answer.addProperty("status", tracks.contains(query.get("item_id")));
        } else if (action.equals("create") || action.equals("delete")) {
            for (String id : query.getOrDefault("track_ids", "").split(",")) {
                if (action.equals("create")) tracks.add(id);
                else tracks.remove(id);
            }
            answer.addProperty("status", "success");
        } else {
            answer.addProperty("status", "error");
            send(exchange, 404, answer);
            return;
        }
        send(exchange, 200, answer);
    }

    private static String unhex(String hex) {
        // An odd length or a pair that is not hex gives null, which never equals a stored
        // password, so the login answers 401.
        if (hex.length() % 2 != 0) return null;
        byte[] bytes = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
