package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

/**
 * What the now-playing "more" menu can do with the track of one source. This base serves the
 * sources whose service the app has not: its flags keep only the speaker's own rows (preset, alarm
 * and sleep timer), and the service's actions fail. The sources with a service extend it.
 */
public class PlayMoreHelper {
    protected DeviceItem device;
    /** 0 favourite, 1 playlist, 2 my music, 3 artist, 4 album, 5 track radio, 6 preset, 7 alarm, 8 sleep timer */
    protected final boolean[] menuFlags = {false, false, false, false, false, false, true, true, true};

    public void setDevice(DeviceItem device) {
        this.device = device;
    }

    public boolean[] getMenuFlags() {
        return menuFlags;
    }

    public void prepare(PlayMoreCallback callback) {
        callback.onSuccess(true);
    }

    public void queryFavoriteState(PlayMoreCallback callback) {
        callback.onSuccess(false);
    }

    public void queryMyMusicState(PlayMoreCallback callback) {
        callback.onSuccess(false);
    }

    public void addToFavorites(PlayMoreCallback callback) {
        callback.onFailure();
    }

    public void removeFromFavorites(PlayMoreCallback callback) {
        callback.onFailure();
    }

    public void addToMyMusic(PlayMoreCallback callback) {
        callback.onFailure();
    }

    public void removeFromMyMusic(PlayMoreCallback callback) {
        callback.onFailure();
    }

    public void playTrackRadio(PlayMoreCallback callback) {
        callback.onFailure();
    }

    public void addToPlaylist(Activity activity) {
    }

    /** saves the source playing as one of the speaker's presets (the preset mechanism offers its slots) */
    public void showPreset(Activity activity, View anchor, String searchUrl, String title) {
        PresetModeItem item = new PresetModeItem();
        item.activity = activity;
        item.parent = anchor;
        item.searchUrl = searchUrl;
        item.title = title;
        item.queueName = title + PresetModeItem.getLocalFormatTime();
        item.sourceType = device.devInfoExt.getDlnaTrackSource();
        item.strImgUrl = device.devInfoExt.albumInfo.albumArtURI;
        item.Url = device.devInfoExt.albumInfo.playUri;
        item.isRadio = "RADIO-NETWORK".equals(device.devInfoExt.getDlnaPlayMedium());
        new PubPresetFuc().savePreset(item);
    }

    /** the service's id of the track playing */
    protected String trackId() {
        return String.valueOf(device.devInfoExt.albumInfo.song_id);
    }
}
