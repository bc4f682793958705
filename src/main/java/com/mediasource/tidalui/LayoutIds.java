package com.mediasource.tidalui;

import com.galsaza.VitOSLite.R;

/** The app's R.layout ids under the names the Tidal pages use. */
public class LayoutIds {
    public static final int dlg_tidal_input = R.layout.dlg_tidal_input;
    public static final int dlg_tidal_track_more = R.layout.dlg_tidal_track_more;
    public static final int frag_new_tidal_account = R.layout.frag_new_tidal_account;
    public static final int frag_new_tidal_detail = R.layout.frag_new_tidal_detail;
    public static final int frag_new_tidal_index = R.layout.frag_new_tidal_index;
    public static final int frag_new_tidal_login = R.layout.frag_new_tidal_login;
    public static final int frag_new_tidal_quality = R.layout.frag_new_tidal_quality;
    public static final int frag_new_tidal_search_base = R.layout.frag_new_tidal_search_base;
    public static final int item_tidal_gallery = R.layout.item_tidal_gallery;
    public static final int item_tidal_intact = R.layout.item_tidal_intact;
    public static final int item_tidal_reveal_header = R.layout.item_tidal_reveal_header;
    public static final int view_new_tidal_detail_header = R.layout.view_new_tidal_detail_header;
    public static final int view_tidal_create_playlist = R.layout.view_tidal_create_playlist;
    public static final int view_tidal_my_music_tracks_head = R.layout.view_tidal_my_music_tracks_head;
}
