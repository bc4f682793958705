package com.core.tidal.url;

import com.mediasource.tidal.util.TidalUrlBuilder;

/** URLs of single Tidal items and of the user's favourite ids. */
public class UrlFactory {
    public static String artistUrl(String id) {
        return TidalUrlBuilder.API + "artists/" + id;
    }

    public static String albumUrl(String id) {
        return TidalUrlBuilder.API + "albums/" + id;
    }

    public static String favoritesUrl() {
        return TidalUrlBuilder.API + TidalUrlBuilder.userPath("favorites/ids");
    }
}
