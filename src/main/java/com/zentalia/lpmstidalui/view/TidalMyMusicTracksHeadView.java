package com.zentalia.lpmstidalui.view;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.VitOSLite.R;

/** Play all and preset above the My Music tracks. */
public class TidalMyMusicTracksHeadView extends LinearLayout {
    public TidalMyMusicTracksHeadView(FragmentActivity activity) {
        super(activity);
        inflate(activity, R.layout.view_tidal_my_music_tracks_head, this);
    }
}
