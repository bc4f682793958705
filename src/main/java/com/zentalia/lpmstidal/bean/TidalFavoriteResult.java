/*
 * Holds the four favourite lists as they load: playlists (type 1), artists (3), albums (2) and
 * tracks (5). Once four results are in, it passes the whole holder to the callback, and readers
 * then pick lists by type code.
 */
package com.zentalia.lpmstidal.bean;

import com.i.l.c.FavoriteResultCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

public class TidalFavoriteResult {
    public LPPlayMusicList playlists;
    public LPPlayMusicList artists;
    public LPPlayMusicList albums;
    public LPPlayMusicList tracks;
    private int            mCount;

    /**
     * Unknown codes and types not yet loaded both give null.
     */
    public LPPlayMusicList getResultByType(int type){
        if (type == 1) {
            return playlists;
        } else if (type == 3) {
            return artists;
        } else if (type == 2) {
            return albums;
        } else if (type == 5) {
            return tracks;
        }
        return null;
    }

    public synchronized void setResultByType(int type, LPPlayMusicList result, FavoriteResultCallback callback) {
        mCount++;
        if (type == 1) {
            playlists = result;
        } else if (type == 3) {
            artists = result;
        } else if (type == 2) {
            albums = result;
        } else if (type == 5) {
            tracks = result;
        }
        if (mCount >= 4) {
            callback.onResult(this);
        }
    }
}
