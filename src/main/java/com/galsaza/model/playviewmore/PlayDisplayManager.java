package com.galsaza.model.playviewmore;

import android.app.Activity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccenter.playmore.TidalPlayMoreHelper;

/**
 * Opens the page of the artist or the album of the track playing on the current speaker, in the
 * pages of the track's source. Only Tidal has such pages in the app; the menu offers the rows
 * for no other source.
 */
public class PlayDisplayManager {
    private static final PlayDisplayManager instance = new PlayDisplayManager();

    public static PlayDisplayManager getInstance() {
        return instance;
    }

    public void showArtist(Activity activity, String source) {
        AlbumInfo track = track(source);
        if (track != null) TidalPlayMoreHelper.service.showArtist(activity, track);
    }

    public void showAlbum(Activity activity, String source) {
        AlbumInfo track = track(source);
        if (track != null) TidalPlayMoreHelper.service.showAlbum(activity, track);
    }

    /** the track playing, when its source has pages to show it */
    private static AlbumInfo track(String source) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null || source == null || !source.contains("Tidal") || TidalPlayMoreHelper.service == null) return null;
        return device.devInfoExt.albumInfo;
    }
}
