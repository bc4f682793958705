package com.galsaza.action.tidal;

import com.mediasource.tidal.util.TidalUrlBuilder;

/** The Tidal web API's track lists, as the older Tidal pages ask for them and give them to the speaker. */
public class TidalUrls {

    /** kind: playlists (id the uuid) or albums */
    public static String playlistTracksUrl(String kind, String id, int offset, int limit) {
        return TidalUrlBuilder.getPagedUrl(TidalUrlBuilder.API + kind + "/" + id + "/tracks", "", offset, limit);
    }

    public static String albumTracksUrl(String id, int offset, int limit) {
        return playlistTracksUrl("albums", id, offset, limit);
    }
}
