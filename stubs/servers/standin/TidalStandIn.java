/*
 * Loads the catalogue file once into ordered maps, then answers requests through one handler. The
 * handler compares the X-Tidal-SessionId header with the user's sessionId, merges the query and
 * any form body into one parameter map, and passes the method and path segments to route. Route
 * sends users/{id}/... calls to routeUser and the rest to list for collections or to the
 * single-item builders. Replies are built fresh by albumJson, trackJson, playlistJson or ref
 * rather than handing out the stored catalogue objects, and page cuts a list by offset and limit
 * (10 by default). Work on the shared maps and clock runs inside synchronized(this), which the
 * public helpers also take. A StubError becomes its own HTTP code and any other RuntimeException
 * becomes 500, both sent as JSON with status and userMessage.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tidal web API (v1), on 127.0.0.1: serves the small catalogue of
 * tidal_catalogue.json (artists with bios, albums with tracks, playlists, the home rows) to the
 * one signed-in user of that file, whose session id every request must carry. The user's
 * favourites and playlists are kept while it runs: paging by offset/limit, order DATE/NAME,
 * create/delete playlist, add and remove tracks (If-None-Match with the playlist's ETag), favourites
 * by ids (uuids, albumIds, ...) or one id (uuid, albumId, ...), favourite ids and search by name.
 * A track's radio is the tracks of its artist and of the artist's similar artists.
 */
public class TidalStandIn {
    private final HttpServer server;
    private final JsonObject user;
    private final String userId;
    private final List<JsonObject> homeRows = new ArrayList<>();
    private final Map<String, JsonObject> artists = new LinkedHashMap<>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();
    private final Map<String, JsonObject> tracks = new LinkedHashMap<>();
    /** uuid to {uuid, title, creator, tracks: [ids], version} */
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    /** kind (albums, artists, playlists, tracks) to id to the moment it was added */
    private final Map<String, Map<String, Long>> favorites = new HashMap<>();
    private long clock;
    private int created;
    /** the requests answered so far */
    public final java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();

    public static TidalStandIn start() throws IOException {
        return new TidalStandIn(new File("stubs/servers/standin/tidal_catalogue.json"));
    }

    public TidalStandIn(File catalogue) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        user = data.getAsJsonObject("user");
        userId = user.get("userId").getAsString();
        for (JsonElement row : data.getAsJsonArray("home")) {
            homeRows.add(row.getAsJsonObject());
        }
        for (JsonElement artist : data.getAsJsonArray("artists")) {
            artists.put(id(artist), artist.getAsJsonObject());
        }
        for (JsonElement element : data.getAsJsonArray("albums")) {
            JsonObject album = element.getAsJsonObject();
            albums.put(id(album), album);
            int number = 0;
            for (JsonElement track : album.getAsJsonArray("tracks")) {
                JsonObject t = track.getAsJsonObject();
                t.addProperty("trackNumber", ++number);
                t.addProperty("albumId", id(album));
                tracks.put(id(t), t);
            }
        }
        for (JsonElement playlist : data.getAsJsonArray("playlists")) {
            playlists.put(playlist.getAsJsonObject().get("uuid").getAsString(), playlist.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> kind : data.getAsJsonObject("favorites").entrySet()) {
            Map<String, Long> ids = new LinkedHashMap<>();
            for (JsonElement id : kind.getValue().getAsJsonArray()) {
                ids.put(id.getAsString(), ++clock);
            }
            favorites.put(kind.getKey(), ids);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    /** the sign-in of the file's user, as the app keeps it */
    public String userJson() {
        return user.toString();
    }

    public void stop() {
        server.stop(0);
    }

    /** a playlist of the user, made as the app's create request makes one; returns its uuid */
    public synchronized String createPlaylist(String title) {
        JsonObject playlist = new JsonObject();
        String uuid = String.format("5001c0de-%04d", ++created);
        playlist.addProperty("uuid", uuid);
        playlist.addProperty("title", title);
        playlist.addProperty("creator", userId);
        playlist.add("tracks", new JsonArray());
        playlists.put(uuid, playlist);
        return uuid;
    }

    /** the track ids of the user's playlist of that title, null when there is none */
    public synchronized List<String> playlistTracks(String title) {
        for (JsonObject playlist : playlists.values()) {
            if (playlist.get("title").getAsString().equals(title) && userId.equals(playlist.get("creator").getAsString())) {
                List<String> ids = new ArrayList<>();
                playlist.getAsJsonArray("tracks").forEach(id -> ids.add(id.getAsString()));
                return ids;
            }
        }
        return null;
    }

    public synchronized List<String> favoriteIds(String kind) {
        return new ArrayList<>(favorites.get(kind).keySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        answered.incrementAndGet();
        int code = 200;
        String body;
        try {
            synchronized (this) {
                if (!user.get("sessionId").getAsString().equals(exchange.getRequestHeaders().getFirst("X-Tidal-SessionId"))) {
                    throw new StubError(401, "no valid session");
                }
                String path = exchange.getRequestURI().getPath().substring("/v1/".length());
                // Parameters that no branch reads are ignored, countryCode among them. The Tidal
                // v1 API requires countryCode on its calls, while this stub answers without it.
                Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
                if (exchange.getRequestBody() != null) {
                    params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                JsonElement reply = route(exchange.getRequestMethod(), path.split("/"), params, exchange);
                body = reply == null ? "" : reply.toString();
            }
        } catch (RuntimeException e) {
            code = e instanceof StubError ? ((StubError) e).code : 500;
            body = "{\"status\":" + code + ",\"userMessage\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String[] path, Map<String, String> params, HttpExchange exchange) {
        String root = path[0];
        if (root.equals("users")) {
            if (path.length < 3 || !path[1].equals(userId)) {
                throw new StubError(403, "not this user");
            }
            return routeUser(method, path, params);
        }
        if (method.equals("POST") && root.equals("playlists") && path.length == 3 && path[2].equals("items")) {
            JsonObject playlist = ownPlaylist(path[1]);
            if (!etag(playlist).equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                throw new StubError(412, "playlist changed");
            }
            for (String id : params.getOrDefault("trackIds", "").split(",")) {
                track(id);
                playlist.getAsJsonArray("tracks").add(id);
            }
            playlist.addProperty("version", version(playlist) + 1);
            return null;
        }
        if (method.equals("DELETE") && root.equals("playlists") && path.length == 4 && path[2].equals("items")) {
            JsonObject playlist = ownPlaylist(path[1]);
            if (!etag(playlist).equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                throw new StubError(412, "playlist changed");
            }
            playlist.getAsJsonArray("tracks").remove(Integer.parseInt(path[3]));
            playlist.addProperty("version", version(playlist) + 1);
            return null;
        }
        if (method.equals("DELETE") && root.equals("playlists") && path.length == 2) {
            ownPlaylist(path[1]);
            playlists.remove(path[1]);
            favorites.get("playlists").remove(path[1]);
            return null;
        }
        if (!method.equals("GET")) {
            throw new StubError(405, method + " not served");
        }
        switch (root) {
            case "pages": {
                JsonArray rows = new JsonArray();
                for (JsonObject row : homeRows) {
                    JsonObject copy = row.deepCopy();
                    copy.add("items", page(list(row.get("path").getAsString().split("/")), Map.of("limit", "4")).get("items"));
                    rows.add(copy);
                }
                JsonObject page = new JsonObject();
                page.add("rows", rows);
                return page;
            }
            case "search": {
                String query = params.getOrDefault("query", "").toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject item : list(new String[]{path[1]})) {
                    String name = item.has("title") ? item.get("title").getAsString() : item.get("name").getAsString();
                    if (!query.isEmpty() && name.toLowerCase().contains(query)) {
                        found.add(item);
                    }
                }
                return page(found, params);
            }
            case "playlists":
                if (path.length == 2) {
                    JsonObject playlist = playlists.get(path[1]);
                    if (playlist == null) {
                        throw new StubError(404, "no playlist " + path[1]);
                    }
                    exchange.getResponseHeaders().set("ETag", etag(playlist));
                    return playlistJson(playlist);
                }
                // fall through: lists
            default:
                if (path.length == 2) {
                    return root.equals("albums") ? albumJson(album(path[1])) : artistJson(artist(path[1]));
                }
                if (path.length == 3 && path[2].equals("bio")) {
                    JsonObject bio = new JsonObject();
                    bio.addProperty("source", "stand-in");
                    bio.addProperty("text", artist(path[1]).get("bio").getAsString());
                    return bio;
                }
                return page(list(path), params);
        }
    }

    private JsonElement routeUser(String method, String[] path, Map<String, String> params) {
        if (path[2].equals("playlists")) {
            if (method.equals("POST")) {
                return playlistJson(playlists.get(createPlaylist(params.getOrDefault("title", ""))));
            }
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject playlist : playlists.values()) {
                if (userId.equals(playlist.get("creator").getAsString())) {
                    own.add(playlistJson(playlist));
                }
            }
            return page(own, params);
        }
        if (!path[2].equals("favorites") || path.length < 4) {
            throw new StubError(404, "not served");
        }
        if (path[3].equals("ids")) {
            JsonObject ids = new JsonObject();
            String[][] kinds = {{"ALBUM", "albums"}, {"ARTIST", "artists"}, {"PLAYLIST", "playlists"}, {"TRACK", "tracks"}};
            for (String[] kind : kinds) {
                JsonArray list = new JsonArray();
                favorites.get(kind[1]).keySet().forEach(list::add);
                ids.add(kind[0], list);
            }
            return ids;
        }
        String kind = path[3];
        Map<String, Long> ids = favorites.get(kind);
        if (ids == null) {
            throw new StubError(404, "no favourites of " + kind);
        }
        if (method.equals("POST")) {
            String idName = kind.equals("playlists") ? "uuid" : kind.substring(0, kind.length() - 1) + "Id";
            for (String id : params.getOrDefault(idName + "s", params.getOrDefault(idName, "")).split(",")) {
                item(kind, id);
                ids.put(id, ++clock);
            }
            return null;
        }
        if (method.equals("DELETE") && path.length == 5) {
            ids.remove(path[4]);
            return null;
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(ids.entrySet());
        boolean byName = "NAME".equals(params.get("order"));
        entries.sort(byName ? Comparator.comparing(e -> name(item(kind, e.getKey()))) : Map.Entry.comparingByValue());
        if (!"ASC".equals(params.getOrDefault("orderDirection", byName ? "ASC" : "DESC"))) {
            Collections.reverse(entries);
        }
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            JsonObject favorite = new JsonObject();
            favorite.addProperty("created", entry.getValue());
            favorite.add("item", item(kind, entry.getKey()));
            items.add(favorite);
        }
        return page(items, params);
    }

    /** albums, artists, playlists or tracks, or the tracks/albums/similar artists of one, or a track's radio */
    private List<JsonObject> list(String[] path) {
        List<JsonObject> items = new ArrayList<>();
        String root = path[0];
        String sub = path.length > 2 ? path[2] : "";
        if (root.equals("albums") && sub.isEmpty()) {
            albums.values().forEach(album -> items.add(albumJson(album)));
        } else if (root.equals("albums") && sub.equals("tracks")) {
            album(path[1]).getAsJsonArray("tracks").forEach(t -> items.add(trackJson(t.getAsJsonObject())));
        } else if (root.equals("artists") && sub.isEmpty()) {
            artists.values().forEach(artist -> items.add(artistJson(artist)));
        } else if (root.equals("artists") && sub.equals("albums")) {
            artist(path[1]);
            albums.values().stream().filter(a -> a.get("artist").getAsString().equals(path[1])).forEach(a -> items.add(albumJson(a)));
        } else if (root.equals("artists") && sub.equals("toptracks")) {
            artist(path[1]);
            tracks.values().stream().filter(t -> album(t.get("albumId").getAsString()).get("artist").getAsString().equals(path[1]))
                    .forEach(t -> items.add(trackJson(t)));
        } else if (root.equals("artists") && sub.equals("similar")) {
            artist(path[1]).getAsJsonArray("similar").forEach(id -> items.add(artistJson(artist(id.getAsString()))));
        } else if (root.equals("playlists") && sub.isEmpty()) {
            playlists.values().stream().filter(p -> !userId.equals(p.get("creator").getAsString())).forEach(p -> items.add(playlistJson(p)));
        } else if (root.equals("playlists") && sub.equals("tracks")) {
            JsonObject playlist = playlists.get(path[1]);
            if (playlist == null) {
                throw new StubError(404, "no playlist " + path[1]);
            }
            playlist.getAsJsonArray("tracks").forEach(id -> items.add(trackJson(track(id.getAsString()))));
        } else if (root.equals("tracks") && sub.isEmpty()) {
            tracks.values().forEach(t -> items.add(trackJson(t)));
        } else if (root.equals("tracks") && sub.equals("radio")) {
            JsonObject artist = artist(album(track(path[1]).get("albumId").getAsString()).get("artist").getAsString());
            JsonArray related = artist.getAsJsonArray("similar").deepCopy();
            related.add(id(artist));
            tracks.values().stream().filter(t -> related.contains(album(t.get("albumId").getAsString()).get("artist")))
                    .forEach(t -> items.add(trackJson(t)));
        } else {
            throw new StubError(404, "not served: " + String.join("/", path));
        }
        return items;
    }

    private static JsonObject page(List<JsonObject> items, Map<String, String> params) {
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
        JsonArray pageItems = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
            pageItems.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("limit", limit);
        page.addProperty("offset", offset);
        page.addProperty("totalNumberOfItems", items.size());
        page.add("items", pageItems);
        return page;
    }

    private JsonObject item(String kind, String id) {
        switch (kind) {
            case "albums":
                return albumJson(album(id));
            case "artists":
                return artistJson(artist(id));
            case "tracks":
                return trackJson(track(id));
            default:
                JsonObject playlist = playlists.get(id);
                if (playlist == null) {
                    throw new StubError(404, "no playlist " + id);
                }
                return playlistJson(playlist);
        }
    }

    private JsonObject albumJson(JsonObject album) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id(album));
        json.addProperty("title", album.get("title").getAsString());
        JsonArray albumTracks = album.getAsJsonArray("tracks");
        json.addProperty("numberOfTracks", albumTracks.size());
        int duration = 0;
        for (JsonElement track : albumTracks) {
            duration += track.getAsJsonObject().get("duration").getAsInt();
        }
        json.addProperty("duration", duration);
        json.add("artist", ref(artist(album.get("artist").getAsString())));
        return json;
    }

    private JsonObject trackJson(JsonObject track) {
        JsonObject album = album(track.get("albumId").getAsString());
        JsonObject json = new JsonObject();
        json.addProperty("id", id(track));
        json.addProperty("title", track.get("title").getAsString());
        json.addProperty("duration", track.get("duration").getAsInt());
        json.addProperty("trackNumber", track.get("trackNumber").getAsInt());
        json.add("artist", ref(artist(album.get("artist").getAsString())));
        JsonObject albumRef = new JsonObject();
        albumRef.addProperty("id", id(album));
        albumRef.addProperty("title", album.get("title").getAsString());
        json.add("album", albumRef);
        return json;
    }

    private static JsonObject artistJson(JsonObject artist) {
        return ref(artist);
    }

    private JsonObject playlistJson(JsonObject playlist) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", playlist.get("uuid").getAsString());
        json.addProperty("title", playlist.get("title").getAsString());
        boolean own = userId.equals(playlist.get("creator").getAsString());
        json.addProperty("type", own ? "USER" : "EDITORIAL");
        int duration = 0;
        for (JsonElement id : playlist.getAsJsonArray("tracks")) {
            duration += track(id.getAsString()).get("duration").getAsInt();
        }
        json.addProperty("numberOfTracks", playlist.getAsJsonArray("tracks").size());
        json.addProperty("duration", duration);
        JsonObject creator = new JsonObject();
        creator.addProperty("id", playlist.get("creator").getAsString());
        json.add("creator", creator);
        return json;
    }

    private static JsonObject ref(JsonObject artist) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id(artist));
        json.addProperty("name", artist.get("name").getAsString());
        return json;
    }

    private JsonObject ownPlaylist(String uuid) {
        JsonObject playlist = playlists.get(uuid);
        if (playlist == null || !userId.equals(playlist.get("creator").getAsString())) {
            throw new StubError(403, "not the user's playlist");
        }
        return playlist;
    }

    private static String etag(JsonObject playlist) {
        return "\"" + version(playlist) + "\"";
    }

    private static int version(JsonObject playlist) {
        return playlist.has("version") ? playlist.get("version").getAsInt() : 0;
    }

    private JsonObject album(String id) {
        return found(albums.get(id), "album " + id);
    }

    private JsonObject artist(String id) {
        return found(artists.get(id), "artist " + id);
    }

    private JsonObject track(String id) {
        return found(tracks.get(id), "track " + id);
    }

    private static JsonObject found(JsonObject item, String what) {
        if (item == null) {
            throw new StubError(404, "no " + what);
        }
        return item;
    }

    private static String id(JsonElement item) {
        return item.getAsJsonObject().get("id").getAsString();
    }

    private static String name(JsonObject item) {
        return (item.has("title") ? item.get("title") : item.get("name")).getAsString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static class StubError extends RuntimeException {
        final int code;

        StubError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
