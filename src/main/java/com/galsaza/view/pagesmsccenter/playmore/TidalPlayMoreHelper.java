package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;

import com.galsaza.app.TidalHost;

/**
 * Tidal: favourite, playlist, my music, artist, album and track radio, through the Tidal
 * service (TidalHost). Until it is set, Tidal gets the rows of a source without a service.
 */
public class TidalPlayMoreHelper extends PlayMoreHelper {
    /** the Tidal session's side of the menu, set where the Tidal pages are installed */
    public static TidalHost service;

    public TidalPlayMoreHelper() {
        for (int i = 0; i <= 5; i++) menuFlags[i] = service != null;
    }

    @Override
    public void queryFavoriteState(PlayMoreCallback callback) {
        if (service == null) super.queryFavoriteState(callback);
        else service.isFavorite(trackId(), callback);
    }

    @Override
    public void queryMyMusicState(PlayMoreCallback callback) {
        if (service == null) super.queryMyMusicState(callback);
        else service.isFavorite(trackId(), callback);
    }

    @Override
    public void addToFavorites(PlayMoreCallback callback) {
        service.setFavorite(trackId(), true, callback);
    }

    @Override
    public void removeFromFavorites(PlayMoreCallback callback) {
        service.setFavorite(trackId(), false, callback);
    }

    @Override
    public void addToMyMusic(PlayMoreCallback callback) {
        service.setFavorite(trackId(), true, callback);
    }

    @Override
    public void removeFromMyMusic(PlayMoreCallback callback) {
        service.setFavorite(trackId(), false, callback);
    }

    @Override
    public void playTrackRadio(PlayMoreCallback callback) {
        service.playTrackRadio(trackId(), callback);
    }

    @Override
    public void addToPlaylist(Activity activity) {
        service.addToPlaylist(activity, trackId());
    }
}
