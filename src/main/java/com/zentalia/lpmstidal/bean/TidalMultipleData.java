/*
 * Collects up to four result lists (playlists 1, artists 3, albums 2, tracks 5), where the number
 * of results to wait for is fixed at construction. It then hands the callback the non-null lists
 * in playlist, artist, album, track order.
 */
package com.zentalia.lpmstidal.bean;

import com.i.l.c.MusicListsCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

public class TidalMultipleData {
    public LPPlayMusicList playlists;
    public LPPlayMusicList artists;
    public LPPlayMusicList albums;
    public LPPlayMusicList tracks;
    private int mCount;
    private int mTotalCount;
    /**
     * totalCount is how many setResultByType calls must arrive before the callback fires; zero or
     * less fires it on the very first call.
     */
    public TidalMultipleData(int totalCount){
        this.mTotalCount = totalCount;
    }

    public synchronized void setResultByType(int type, LPPlayMusicList result, MusicListsCallback callback) {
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
        // Reached by call count, so later calls each fire the callback again with the current
        // lists.
        if (mCount >= mTotalCount) {
            List<LPPlayMusicList> list = new ArrayList<>();
            if (playlists != null) {
                list.add(playlists);
            }
            if (artists != null) {
                list.add(artists);
            }
            if (albums != null) {
                list.add(albums);
            }
            if (tracks != null) {
                list.add(tracks);
            }
            callback.onSuccess(list);
        }
    }
}
