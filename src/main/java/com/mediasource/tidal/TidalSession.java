/*
 * Talks to the Tidal web API for the signed-in account and turns the replies into the lists the
 * Tidal pages show. Every request goes through send, which runs on a worker thread and posts its
 * result to the main looper, so every callback, and each collector it fills, runs on the main
 * thread. The page loaders start several loadList calls at once. Each reply goes either to a
 * collector under a type number (playlists 1, albums 2, artists 3, tracks 5, as myMusicItems pairs
 * them) or straight to the listener. The account comes from TidalAccountStore and the quality
 * setting from TidalDataBaseManager.
 */
package com.mediasource.tidal;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galsaza.utils.http.HttpRequester;
import com.i.l.c.FavoriteResultCallback;
import com.i.l.c.MusicListsCallback;
import com.mediasource.common.json.JsonUtil;
import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.callback.RequestCallback;
import com.mediasource.tidal.util.TidalDataBaseManager;
import com.mediasource.tidal.util.TidalUrlBuilder;
import com.galsaza.VitOSLite.R;
import com.musicservice.tidal.account.TidalAccountStore;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalAlbumDetailResult;
import com.zentalia.lpmstidal.bean.TidalArtistDetailResult;
import com.zentalia.lpmstidal.bean.TidalFavoriteResult;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalMultipleData;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The signed-in Tidal session: its account and quality, the requests to the Tidal web API (sent on
 * worker threads, answered on the main thread) and the loaders that merge several replies into
 * the lists of a page.
 */
public class TidalSession {
    /**
     * Created eagerly with the class. TidalUrlBuilder.userPath calls getInstance, so every user
     * path reads the account id through this one object.
     */
    private static final TidalSession instance = new TidalSession();
    private static final String API = TidalUrlBuilder.API;

    /**
     * Up to four requests run at once, so the replies of a page's parallel loads can arrive in any
     * order. Daemon threads do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "tidal-request");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Every reply is posted here, so callbacks may touch views and the result collectors from a
     * single thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TidalSession getInstance() {
        return instance;
    }

    public Context getContext() {
        return AppGlobals.context;
    }

    /** the sign-in a list is played with */
    public Object getAccount() {
        return TidalAccountStore.getUserInfo();
    }

    /**
     * Returns "" when signed out. userPath builds every users/{id}/ path from this value.
     */
    public String getAccountId() {
        TidalUserInfo user = TidalAccountStore.getUserInfo();
        return user == null ? "" : user.getUserId();
    }

    public String getSubscription() {
        TidalUserInfo user = TidalAccountStore.getUserInfo();
        return user == null ? "" : user.getSubscription();
    }

    /** the quality can be chosen once signed in */
    public boolean isQualitySupported() {
        // Depends on being signed in only, not on the subscription.
        return TidalAccountStore.getUserInfo() != null;
    }

    public void signOut() {
        TidalAccountStore.clear();
    }

    /** 0 normal, 1 high, 2 hifi */
    public int getQuality() {
        // An unset preference reads as 0, so quality starts at normal until one is chosen.
        return TidalDataBaseManager.getInt("tidal_quality");
    }

    public void setQuality(int quality) {
        TidalDataBaseManager.putInt("tidal_quality", quality);
    }

    public void requestUrl(String url, RequestCallback callback) {
        send("GET", url, null, null, callback);
    }

    /** replies with the new playlist, its "uuid" among it */
    public void createPlaylist(String name, RequestCallback callback) {
        // The name is URL-encoded into a form body. For example, "My mix" gives
        // title=My%20mix&description=.
        send("POST", API + TidalUrlBuilder.userPath("playlists"), "title=" + Uri.encode(name) + "&description=", null, callback);
    }

    public void deletePlaylist(String uuid, RequestCallback callback) {
        send("DELETE", API + "playlists/" + uuid, null, null, callback);
    }

    /** appends the tracks to the playlist, with the playlist's ETag as the service asks */
    public void addTracks(final String uuid, final List<String> trackIds, final RequestCallback callback) {
        // This first GET only reads the playlist's ETag from the reply. The tracks are posted from
        // inside its success, so the POST never goes out without the ETag. A failed GET reaches
        // the caller's onError and nothing is posted.
        requestUrl(API + "playlists/" + uuid, new RequestCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                // Track ids are joined with commas, so ["11","12"] gives trackIds=11,12. The ETag
                // is sent as If-None-Match, and this second reply goes straight to the caller.
                send("POST", API + "playlists/" + uuid + "/items", "trackIds=" + TextUtils.join(",", trackIds), etag, callback);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** type: artists, albums, playlists or tracks */
    public void addFavorite(String type, String id, RequestCallback callback) {
        // Drops the final s and appends Ids: "albums" gives albumIds, "tracks" gives trackIds and
        // "artists" gives artistIds. Playlists are keyed by uuids instead.
        String idName = "playlists".equals(type) ? "uuids" : type.substring(0, type.length() - 1) + "Ids";
        send("POST", API + TidalUrlBuilder.userPath("favorites/" + type), idName + "=" + Uri.encode(id), null, callback);
    }

    public void removeFavorite(String type, String id, RequestCallback callback) {
        // Here the id is part of the path, not a form field.
        send("DELETE", API + TidalUrlBuilder.userPath("favorites/" + type + "/" + id), null, null, callback);
    }

    /** an album's tracks, then the other albums of its artist */
    public void loadTracks(TidalPlayItem album, final MusicListsCallback listener) {
        // Collects this page's two replies by type number: 5 for the album's tracks and 2 for the
        // artist's other albums.
        final TidalAlbumDetailResult result = new TidalAlbumDetailResult();
        // The album is the father item and no title is passed, so the header keeps the title
        // getLPPlayMusicList gives it.
        loadList(API + "albums/" + album.getTrackId() + "/tracks", album, TidalHeader.TidalLayoutType.INTACT, null,
                list -> result.setResultByType(5, list, listener));
        // Without an artist id, the albums slot is filled with null at once. That is the same
        // value a failed or empty load hands over.
        if (TextUtils.isEmpty(album.getArtistId())) {
            result.setResultByType(2, null, listener);
        } else {
            // No father item is given, so loadList titles this section with a category whose path,
            // artists/{id}/albums, is cut from the URL.
            loadList(API + "artists/" + album.getArtistId() + "/albums", null, TidalHeader.TidalLayoutType.GALLERY,
                    AppGlobals.getString(R.string.new_tidal_More_albums), list -> result.setResultByType(2, list, listener));
        }
    }

    /** an artist's top tracks, albums, bio and similar artists */
    public void loadArtistTracks(TidalPlayItem artist, final MusicListsCallback listener) {
        // Four loads run in parallel and land in the collector in whatever order they answer: 5
        // top tracks, 2 albums, 0 bio and 3 similar artists.
        final TidalArtistDetailResult result = new TidalArtistDetailResult();
        String artistUrl = API + "artists/" + artist.getTrackId();
        loadList(artistUrl + "/toptracks", artist, TidalHeader.TidalLayoutType.INTACT,
                AppGlobals.getString(R.string.new_tidal_Top_tracks), list -> result.setResultByType(5, list, listener));
        loadList(artistUrl + "/albums", null, TidalHeader.TidalLayoutType.GALLERY,
                AppGlobals.getString(R.string.new_tidal_Albums), list -> result.setResultByType(2, list, listener));
        // loadList keeps the bio reply even when it has no items, as long as its header carries an
        // artist bio.
        loadList(artistUrl + "/bio", artist, TidalHeader.TidalLayoutType.REVEAL,
                AppGlobals.getString(R.string.new_tidal_Biography), list -> result.setResultByType(0, list, listener));
        loadList(artistUrl + "/similar", null, TidalHeader.TidalLayoutType.ARTISTS_GALLERY,
                AppGlobals.getString(R.string.new_tidal_Similar_artists), list -> result.setResultByType(3, list, listener));
    }

    /**
     * The lists of an index page: with no item the home page (My Music, then the service's rows),
     * for the My Music favourites their four lists, else the item's own list.
     */
    public void loadPage(TidalPlayItem item, final MusicListsCallback listener) {
        // No item means the home page. It is one request, and its rows are built here rather than
        // through loadList.
        if (item == null) {
            requestUrl(API + "pages/home", new RequestCallback() {
                @Override
                public void onSuccess(String result, String etag) {
                    TidalPlayList page = JsonUtil.fromJson(result, TidalPlayList.class);
                    List<LPPlayMusicList> lists = new ArrayList<>();
                    // My Music always comes first, even when the home reply is empty or does not
                    // parse.
                    lists.add(myMusicList());
                    if (page != null && page.getRows() != null) {
                        for (TidalPlayList row : page.getRows()) {
                            // Each row gets a category father of type 0 over the row's own path,
                            // and its URL is that path appended to API.
                            lists.add(row.getLPPlayMusicList(category(row.getTitle(), row.getPath(), row.getLayoutType(), 0),
                                    row.getLayoutType(), API + row.getPath()));
                        }
                    }
                    listener.onSuccess(lists);
                }

                @Override
                public void onError(Exception e) {
                    // Only the home branch reports errors. The other branches turn a failed load
                    // into a missing list.
                    listener.onError(e);
                }
            });
        } else if (TidalUrlBuilder.userPath("favorites").equals(item.getPath())) {
            // The favourites page. It is reached through the My Music section, whose header's
            // father item carries exactly this path.
            final TidalFavoriteResult result = new TidalFavoriteResult();
            final FavoriteResultCallback done = favorites -> {
                List<LPPlayMusicList> lists = new ArrayList<>();
                // The lists come out in a fixed order (playlists, albums, artists, tracks),
                // whatever order the replies arrived in. Kinds that failed or came back empty are
                // left out.
                for (int type : new int[]{1, 2, 3, 5}) {
                    if (favorites.getResultByType(type) != null) {
                        lists.add(favorites.getResultByType(type));
                    }
                }
                listener.onSuccess(lists);
            };
            for (final TidalPlayItem myMusic : myMusicItems()) {
                // Only the first 10 of each kind are loaded, from offset 0 in the service's order.
                // For example, a base ending in favorites/albums gets ?offset=0&limit=10 appended.
                loadList(TidalUrlBuilder.getPagedUrl(myMusic.getBaseUrl(), "", 0, 10), myMusic, myMusic.getLayoutType(), null,
                        list -> result.setResultByType(myMusic.getMyMusicType(), list, done));
            }
        } else {
            // Any other item loads the first 50 entries of its base URL, titled by its name. A
            // failed or empty load gives the listener an empty list, never onError.
            loadList(TidalUrlBuilder.getPagedUrl(item.getBaseUrl(), "", 0, 50), item, item.getLayoutType(), item.getTrackName(), list -> {
                List<LPPlayMusicList> lists = new ArrayList<>();
                if (list != null) {
                    lists.add(list);
                }
                listener.onSuccess(lists);
            });
        }
    }

    /** playlists, artists, albums and tracks whose name holds the query */
    public void search(String query, final MusicListsCallback listener) {
        // The collector is sized for four lists, one per search kind.
        final TidalMultipleData result = new TidalMultipleData(4);
        int[] titles = {R.string.new_tidal_Playlists, R.string.new_tidal_Artists, R.string.new_tidal_Albums, R.string.new_tidal_Tracks};
        String[] types = {"playlists", "artists", "albums", "tracks"};
        // Runs parallel to types and gives each kind the type number myMusicItems uses: playlists
        // 1, artists 3, albums 2, tracks 5.
        final int[] itemTypes = {1, 3, 2, 5};
        for (int i = 0; i < types.length; i++) {
            final int itemType = itemTypes[i];
            // Each kind loads up to 50 hits under its own title, and all four loads start at once.
            loadList(TidalUrlBuilder.getSearchUrl(types[i], query, 50), null, TidalHeader.TidalLayoutType.INTACT,
                    AppGlobals.getString(titles[i]), list -> result.setResultByType(itemType, list, listener));
        }
    }

    /** Playlists, Albums, Artists and Tracks of the user's My Music */
    private List<TidalPlayItem> myMusicItems() {
        List<TidalPlayItem> items = new ArrayList<>();
        // The last argument is the kind's type number. loadPage's favourites branch uses it to
        // file each reply in the collector.
        items.add(category(AppGlobals.getString(R.string.new_tidal_Playlists), TidalUrlBuilder.userPath("playlists"), TidalHeader.TidalLayoutType.INTACT, 1));
        items.add(category(AppGlobals.getString(R.string.new_tidal_Albums), TidalUrlBuilder.userPath("favorites/albums"), TidalHeader.TidalLayoutType.GALLERY, 2));
        items.add(category(AppGlobals.getString(R.string.new_tidal_Artists), TidalUrlBuilder.userPath("favorites/artists"), TidalHeader.TidalLayoutType.ARTISTS_GALLERY, 3));
        items.add(category(AppGlobals.getString(R.string.new_tidal_Tracks), TidalUrlBuilder.userPath("favorites/tracks"), TidalHeader.TidalLayoutType.INTACT, 5));
        return items;
    }

    /** the home page's My Music section; its title opens the favourites of all four kinds */
    private LPPlayMusicList myMusicList() {
        String title = AppGlobals.getString(R.string.new_tidal_My_Music);
        TidalHeader header = new TidalHeader();
        // A REVEAL category whose path is users/{id}/favorites. loadPage tests for exactly this
        // path to open the favourites branch.
        header.setFatherPlayItem(category(title, TidalUrlBuilder.userPath("favorites"), TidalHeader.TidalLayoutType.REVEAL, 0));
        header.setPath(TidalUrlBuilder.userPath("favorites"));
        header.setHeadTitle(title);
        header.setHeadLessTitle(title);
        header.setMediaSource("Tidal");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        // The four categories become this section's items. They are the same kinds the favourites
        // page loads.
        list.setList(new ArrayList<>(myMusicItems()));
        return list;
    }

    /**
     * A bare item standing for a section or link rather than a track. Only its name, path, layout
     * and type number are set; callers outside My Music pass 0 as the type number.
     */
    private static TidalPlayItem category(String title, String path, String layoutType, int myMusicType) {
        TidalPlayItem item = new TidalPlayItem();
        item.setTrackName(title);
        item.setPath(path);
        item.setLayoutType(layoutType);
        item.setMyMusicType(myMusicType);
        return item;
    }

    /**
     * Hands over one built list, or null when there is nothing to show.
     */
    private interface ListReady {
        void onList(LPPlayMusicList list);
    }

    /**
     * One list of a page, or null when it failed or came back empty. A section with no item of
     * its own is titled by a category item of the same path.
     */
    private void loadList(final String url, final TidalPlayItem father, final String layoutType, final String title, final ListReady ready) {
        requestUrl(url, new RequestCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                // An empty or malformed body parses to null and counts as a missing list.
                TidalPlayList playList = JsonUtil.fromJson(result, TidalPlayList.class);
                if (playList == null) {
                    ready.onList(null);
                    return;
                }
                TidalPlayItem fatherItem = father != null ? father
                        : category(title, url.substring(API.length()).split("\\?")[0], layoutType, 0);
                LPPlayMusicList list = playList.getLPPlayMusicList(fatherItem, layoutType, url);
                TidalHeader header = (TidalHeader) list.getHeader();
                // A given title replaces the header's short title. A null title leaves the header
                // as built.
                if (title != null) {
                    header.setHeadLessTitle(title);
                }
                // An empty list is dropped unless its header holds a bio. This keeps the biography
                // section, whose reply has no items.
                ready.onList(list.getList().isEmpty() && TextUtils.isEmpty(header.getArtistBio()) ? null : list);
            }

            @Override
            public void onError(Exception e) {
                // Errors become null, so the collector still gets exactly one reply per load.
                ready.onList(null);
            }
        });
    }

    /** one request with the signed-in user's session (and If-None-Match when given); answers on the main thread with the body and ETag */
    public void send(final String method, final String url, final String form, final String ifNoneMatch, final RequestCallback callback) {
        // The whole request, including reading the account, runs off the main thread.
        executor.execute(() -> {
            String body = null;
            String etag = null;
            Exception error = null;
            try {
                TidalUserInfo user = TidalAccountStore.getUserInfo();
                Map<String, String> headers = new HashMap<>();
                // When signed out, the request is sent without a session header.
                if (user != null) {
                    headers.put("X-Tidal-SessionId", user.getSessionId());
                }
                if (ifNoneMatch != null) {
                    headers.put("If-None-Match", ifNoneMatch);
                }
                // toRequestUrl may swap the base URL and appends the account's country code. The
                // url variable keeps the service URL, and that is what error messages report.
                HttpRequester.Reply reply = HttpRequester.send(method, TidalUrlBuilder.toRequestUrl(url, user == null ? null : user.getCountryCode()),
                        headers, form, 10000, 10000);
                body = reply.body;
                etag = reply.etag;
                // Status 400 and above counts as a failure, and the message keeps the body. For a
                // 404, the message is "HTTP 404 GET" and the URL, then the reply body on the next
                // line.
                if (reply.code >= 400) {
                    error = new IOException("HTTP " + reply.code + " " + method + " " + url + "\n" + body);
                }
            } catch (Exception e) {
                // Connection errors, and anything else thrown while preparing or sending, also
                // arrive as the failure.
                error = e;
            }
            // Copied into final locals so the posted lambda can capture them.
            final String result = body;
            final String tag = etag;
            final Exception failure = error;
            // Exactly one of onError and onSuccess runs, and it runs on the main thread.
            mainHandler.post(() -> {
                if (failure != null) {
                    callback.onError(failure);
                } else {
                    callback.onSuccess(result, tag);
                }
            });
        });
    }
}
