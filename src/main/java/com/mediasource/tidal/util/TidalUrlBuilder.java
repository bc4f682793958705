package com.mediasource.tidal.util;

import android.net.Uri;
import android.text.TextUtils;

import com.mediasource.tidal.TidalSession;

/**
 * The Tidal web API's URLs. The app keeps the service's own URLs (they are also what the speaker
 * is given); toRequestUrl puts the base URL of the setting BASE_URL_KEY in their place when a
 * request is sent, so that another server with the same paths (the stand-in) can answer.
 */
public class TidalUrlBuilder {
    public static final String API = "https://api.tidal.com/v1/";
    public static final String BASE_URL_KEY = "tidal_api_base_url";

    public static String getCreatedPlaylistsUrl(int offset, int limit) {
        return paged(API + userPath("playlists"), offset, limit);
    }

    public static String getFavoritePlaylistsUrl(int offset, int limit) {
        return paged(API + userPath("favorites/playlists"), offset, limit);
    }

    /** order "DATE" lists the newest first, "NAME" from A; empty leaves the service's order */
    public static String getPagedUrl(String base, String order, int offset, int limit) {
        String url = paged(base, offset, limit);
        if (!TextUtils.isEmpty(order)) {
            url += "&order=" + order + "&orderDirection=" + ("NAME".equals(order) ? "ASC" : "DESC");
        }
        return url;
    }

    public static String getPlaylistTracksUrl(String id, int offset, int limit) {
        return paged(API + "playlists/" + id + "/tracks", offset, limit);
    }

    /** type: playlists, artists, albums or tracks */
    public static String getSearchUrl(String type, String query, int limit) {
        return API + "search/" + type + "?query=" + Uri.encode(query) + "&limit=" + limit;
    }

    /** a path of the signed-in user, e.g. users/{id}/favorites/albums */
    public static String userPath(String rest) {
        return "users/" + TidalSession.getInstance().getAccountId() + "/" + rest;
    }

    public static String toRequestUrl(String url, String countryCode) {
        String base = TidalDataBaseManager.getString(BASE_URL_KEY);
        if (!TextUtils.isEmpty(base) && url.startsWith(API)) {
            url = base + url.substring(API.length());
        }
        if (!TextUtils.isEmpty(countryCode) && !url.contains("countryCode=")) {
            url += (url.contains("?") ? "&" : "?") + "countryCode=" + countryCode;
        }
        return url;
    }

    private static String paged(String base, int offset, int limit) {
        return base + (base.contains("?") ? "&" : "?") + "offset=" + offset + "&limit=" + limit;
    }
}
