package com.mediasource.tidalui.option;

/** Which entries a track's "more" dialog shows on a page: 1 shown, 0 hidden. */
public class MoreOptionConfig {
    public int addToFavorites = 1;
    public int addToPlaylist  = 1;
    public int goToAlbum      = 1;
    public int goToArtist     = 1;
    public int share          = 1;
}
