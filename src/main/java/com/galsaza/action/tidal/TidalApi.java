package com.galsaza.action.tidal;

import android.net.Uri;

import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.mediasource.common.json.JsonUtil;
import com.mediasource.tidal.callback.RequestCallback;
import com.mediasource.tidal.util.TidalUrlBuilder;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;

import java.util.ArrayList;
import java.util.List;

/**
 * The Tidal web API for the older Tidal pages. The requests go through the Tidal session of the
 * newer pages (com.mediasource.tidal.TidalSession: the signed-in user's session, which is the
 * session the callers pass) and are answered on the main thread; lists come back as
 * TiDalTracksBaseItem (playlists as TiDalPlaylistsTracksItem).
 */
public class TidalApi {
    private static final String API = TidalUrlBuilder.API;

    public interface StringCallback {
        void onSuccess(String value);

        void onError(Throwable e);
    }

    public interface TracksCallback {
        void onSuccess(String value, int total, List<TiDalTracksBaseItem> list);

        void onError(Throwable e);
    }

    /** kind playlists: the playlist's tracks; kind artists: the artist's albums, sub the filter (ALBUMS, EPSANDSINGLES, COMPILATIONS) */
    public static void getItems(String kind, String id, String imageSize, String sub, int offset, int limit, TracksCallback callback) {
        String url = "artists".equals(kind) ? TidalUrlBuilder.getPagedUrl(API + "artists/" + id + "/albums?filter=" + sub, "", offset, limit)
                : TidalUrls.playlistTracksUrl(kind, id, offset, limit);
        list(url, imageSize, callback);
    }

    public static void getAlbumTracks(String id, String imageSize, String sub, int offset, int limit, TracksCallback callback) {
        list(TidalUrls.albumTracksUrl(id, offset, limit), imageSize, callback);
    }

    /** type playlists: the user's own playlists */
    public static void getUserPlaylists(String userId, String type, String sessionId, String imageSize, int offset, int limit, TracksCallback callback) {
        list(TidalUrlBuilder.getPagedUrl(API + "users/" + userId + "/" + type, "", offset, limit), imageSize, callback);
    }

    /** type: albums, artists, playlists or tracks */
    public static void getUserFavorites(String userId, String type, String sessionId, String imageSize, int offset, int limit, TracksCallback callback) {
        getUserPlaylists(userId, "favorites/" + type, sessionId, imageSize, offset, limit, callback);
    }

    /** one album, as a list of one */
    public static void getAlbum(String id, final TracksCallback callback) {
        final String url = API + "albums/" + id;
        send("GET", url, null, null, new StringCallback() {
            @Override
            public void onSuccess(String value) {
                List<TiDalTracksBaseItem> list = new ArrayList<>();
                list.add(item(JsonUtil.fromJson(value, TidalPlayList.ItemsBean.class).getTidalPlayItem(1, 0, url)));
                callback.onSuccess(value, 1, list);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        }, false);
    }

    /** the playlist's ETag, which a change of the playlist must name */
    public static void getPlaylistETag(String kind, String uuid, int offset, int limit, StringCallback callback) {
        send("GET", TidalUrlBuilder.getPagedUrl(API + kind + "/" + uuid, "", offset, limit), null, null, callback, true);
    }

    /** idName: the name the id is sent under (albumId, uuid, ...) */
    public static void addFavorite(String userId, String type, String idName, String id, String sessionId, StringCallback callback) {
        send("POST", API + "users/" + userId + "/favorites/" + type, idName + "=" + Uri.encode(id), null, callback, false);
    }

    public static void removeFavorite(String userId, String type, String id, String sessionId, StringCallback callback) {
        send("DELETE", API + "users/" + userId + "/favorites/" + type + "/" + id, null, null, callback, false);
    }

    /** removes the track at index (from 0) of the user's playlist; etag: the playlist's, from getPlaylistETag */
    public static void deletePlaylistTrack(String uuid, int index, String sessionId, String etag, StringCallback callback) {
        send("DELETE", API + "playlists/" + uuid + "/items/" + index, null, etag, callback, false);
    }

    /** an item of the newer pages as the older pages list it; an album's id is also its album id, the image in the size asked */
    public static TiDalTracksBaseItem item(LPPlayItem playItem) {
        TidalPlayItem source = (TidalPlayItem) playItem;
        TiDalTracksBaseItem item = source.getItemType() == 1 ? new TiDalPlaylistsTracksItem() : new TiDalTracksBaseItem();
        if (item instanceof TiDalPlaylistsTracksItem) ((TiDalPlaylistsTracksItem) item).uuid = source.getTrackId();
        boolean album = source.getItemType() == 2;
        item.title = source.getTrackName();
        item.album = album ? source.getTrackName() : source.getAlbumName();
        item.artist = source.getTrackArtist();
        item.albumArtURI = source.getTrackImage();
        item.playUri = source.getBaseUrl();
        item.sourceType = "Tidal";
        item.AlbumId = album ? source.getTrackId() : source.getAlbumId();
        item.ArtistId = source.getArtistId();
        item.song_id = number(source.getTrackId());
        item.album_id = number(item.AlbumId);
        item.Singer_ID = number(item.ArtistId);
        item.track = source.getNumberOfTracks();
        return item;
    }

    private static long number(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0; // a playlist's uuid, or none
        }
    }

    private static void list(final String url, final String imageSize, final TracksCallback callback) {
        send("GET", url, null, null, new StringCallback() {
            @Override
            public void onSuccess(String value) {
                TidalPlayList page = JsonUtil.fromJson(value, TidalPlayList.class);
                if (page == null) {
                    onError(new Exception("no list at " + url));
                    return;
                }
                List<TiDalTracksBaseItem> list = new ArrayList<>();
                for (LPPlayItem playItem : page.getLPPlayMusicList(null, "intact", url).getList()) {
                    TiDalTracksBaseItem item = item(playItem);
                    if (item.albumArtURI != null) item.albumArtURI = item.albumArtURI.replace("320x320", imageSize);
                    list.add(item);
                }
                callback.onSuccess(value, page.getTotalNumberOfItems(), list);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        }, false);
    }

    /** etag: answer the reply's ETag rather than its body */
    private static void send(String method, String url, String form, String ifNoneMatch, final StringCallback callback, final boolean etag) {
        com.mediasource.tidal.TidalSession.getInstance().send(method, url, form, ifNoneMatch, new RequestCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                callback.onSuccess(etag ? tag : result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
}
