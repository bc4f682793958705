package com.mediasource.tidalui;

import com.galsaza.VitOSLite.R;

/** The app's R.string ids under the names the Tidal pages use. */
public class StringIds {
    public static final int new_tidal_Account = R.string.new_tidal_Account;
    public static final int new_tidal_Added_failed = R.string.new_tidal_Added_failed;
    public static final int new_tidal_Added_successfully = R.string.new_tidal_Added_successfully;
    public static final int new_tidal_Albums = R.string.new_tidal_Albums;
    public static final int new_tidal_Artists = R.string.new_tidal_Artists;
    public static final int new_tidal_Biography = R.string.new_tidal_Biography;
    public static final int new_tidal_Cancel = R.string.new_tidal_Cancel;
    public static final int new_tidal_Confirm = R.string.new_tidal_Confirm;
    public static final int new_tidal_Created = R.string.new_tidal_Created;
    public static final int new_tidal_Created_by_TIDAL = R.string.new_tidal_Created_by_TIDAL;
    public static final int new_tidal_Created_by_me = R.string.new_tidal_Created_by_me;
    public static final int new_tidal_Favorites = R.string.new_tidal_Favorites;
    public static final int new_tidal_Give_your_playlist_a_name = R.string.new_tidal_Give_your_playlist_a_name;
    public static final int new_tidal_HIFI = R.string.new_tidal_HIFI;
    public static final int new_tidal_High = R.string.new_tidal_High;
    public static final int new_tidal_More_albums = R.string.new_tidal_More_albums;
    public static final int new_tidal_My_Music = R.string.new_tidal_My_Music;
    public static final int new_tidal_My_Playlist = R.string.new_tidal_My_Playlist;
    public static final int new_tidal_NO_Result = R.string.new_tidal_NO_Result;
    public static final int new_tidal_Normal = R.string.new_tidal_Normal;
    public static final int new_tidal_Playlists = R.string.new_tidal_Playlists;
    public static final int new_tidal_Please_wait = R.string.new_tidal_Please_wait;
    public static final int new_tidal_Quality = R.string.new_tidal_Quality;
    public static final int new_tidal_Search = R.string.new_tidal_Search;
    public static final int new_tidal_Similar_artists = R.string.new_tidal_Similar_artists;
    public static final int new_tidal_Sort_by_date = R.string.new_tidal_Sort_by_date;
    public static final int new_tidal_Sort_by_name = R.string.new_tidal_Sort_by_name;
    public static final int new_tidal_TIDAL = R.string.new_tidal_TIDAL;
    public static final int new_tidal_Top_tracks = R.string.new_tidal_Top_tracks;
    public static final int new_tidal_Tracks = R.string.new_tidal_Tracks;
    public static final int new_tidal_tracks = R.string.new_tidal_tracks;
}
