package com.musicservice.tidal.listener;

import com.i.l.c.e_2;

/** The track-list listener under the name the detail page uses. */
public interface TrackListListener extends e_2 {
}
