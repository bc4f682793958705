package com.i.l.c;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/** Receives the lists of a page load (the result collectors call onSuccess once all replies are in). */
public interface MusicListsCallback {
    void onSuccess(List<LPPlayMusicList> lists);

    void onError(Exception e);
}
