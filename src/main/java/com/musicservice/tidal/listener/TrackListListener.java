package com.musicservice.tidal.listener;

import com.i.l.c.MusicListsCallback;

/** The track-list listener under the name the detail page uses. */
public interface TrackListListener extends MusicListsCallback {
}
