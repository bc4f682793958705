/*
 * Joins four separately loaded artist-page lists: biography (type 0), artists (3), albums (2) and
 * tracks (5). Calls are counted under a lock, and from the fourth call on the callback gets the
 * non-null lists ordered tracks, albums, biography, artists.
 */
package com.zentalia.lpmstidal.bean;

import com.i.l.c.MusicListsCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

public class TidalArtistDetailResult {
    public LPPlayMusicList  tracks;
    public LPPlayMusicList  albums;
    public LPPlayMusicList  biography;
    public LPPlayMusicList  artists;
    private int             mCount;

    public synchronized void setResultByType(int type, LPPlayMusicList result, MusicListsCallback callback) {
        // Any type outside the four codes still counts toward the total but stores nothing, and a
        // repeated type overwrites its earlier list.
        mCount++;
        if (type == 0) {
            biography = result;
        } else if (type == 3) {
            artists = result;
        } else if (type == 2) {
            albums = result;
        } else if (type == 5) {
            tracks = result;
        }
        if (mCount >= 4) {
            List<LPPlayMusicList> list = new ArrayList<>();
            if (tracks != null) {
                list.add(tracks);
            }
            if (albums != null) {
                list.add(albums);
            }
            if (biography != null) {
                list.add(biography);
            }
            if (artists != null) {
                list.add(artists);
            }
            callback.onSuccess(list);
        }
    }
}
