package com.zentalia.lpmstidalui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.galsaza.VitOSLite.R;

/** The "create new playlist" row above the user's playlists. */
public class TidalCreatePlaylistView extends LinearLayout {
    public TidalCreatePlaylistView(Context context) {
        super(context);
        inflate(context, R.layout.view_tidal_create_playlist, this);
    }
}
