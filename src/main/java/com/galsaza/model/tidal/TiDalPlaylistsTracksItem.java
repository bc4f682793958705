package com.galsaza.model.tidal;

/** A Tidal playlist as the older Tidal pages list it: a playlist is known by its uuid. */
public class TiDalPlaylistsTracksItem extends TiDalTracksBaseItem {
    public String uuid;
}
