/*
 * Gathers the album (type 2) and track (type 5) lists from two loads, then hands the callback one
 * list, tracks before albums, with null ones left out.
 */
package com.zentalia.lpmstidal.bean;

import com.i.l.c.MusicListsCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

public class TidalAlbumDetailResult {
    public LPPlayMusicList albums;
    public LPPlayMusicList tracks;
    private int mCount;

    public synchronized void setResultByType(int type, LPPlayMusicList result, MusicListsCallback callback) {
        mCount++;
        if (type == 2) {
            albums = result;
        } else if (type == 5) {
            tracks = result;
        }
        // Counts calls, not distinct types, so a third call fires the callback again.
        if (mCount >= 2) {
            List<LPPlayMusicList> list = new ArrayList<>();
            if (tracks != null) {
                list.add(tracks);
            }
            if (albums != null) {
                list.add(albums);
            }
            callback.onSuccess(list);
        }
    }
}
