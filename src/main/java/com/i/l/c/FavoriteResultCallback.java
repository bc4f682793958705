package com.i.l.c;

import com.zentalia.lpmstidal.bean.TidalFavoriteResult;

/** Receives the four favourite lists once they are all in. */
public interface FavoriteResultCallback {
    void onResult(TidalFavoriteResult result);
}
