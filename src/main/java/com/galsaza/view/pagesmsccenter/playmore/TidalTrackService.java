package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;

import com.galsaza.model.AlbumInfo;

/**
 * What the "more" menu asks of the Tidal service for the track playing (by its Tidal id), and
 * the Tidal pages it opens. The Tidal session answers it: TidalPlayMoreHelper.service.
 */
public interface TidalTrackService {
    void isFavorite(String trackId, PlayMoreCallback callback);

    void setFavorite(String trackId, boolean favorite, PlayMoreCallback callback);

    void isInMyMusic(String trackId, PlayMoreCallback callback);

    void setInMyMusic(String trackId, boolean inMyMusic, PlayMoreCallback callback);

    /** lets the user choose a playlist and adds the track to it */
    void addToPlaylist(Activity activity, String trackId);

    /** plays the track's radio on the current speaker */
    void playTrackRadio(String trackId, PlayMoreCallback callback);

    /** the page of the track's artist (its ArtistId and name) */
    void showArtist(Activity activity, AlbumInfo track);

    /** the page of the track's album (its AlbumId, name and ArtistId) */
    void showAlbum(Activity activity, AlbumInfo track);
}
