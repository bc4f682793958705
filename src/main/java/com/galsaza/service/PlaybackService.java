/*
 * Turns a queue source and its tracks into one JSON object and sends it to a speaker as a
 * setPlayQueue command; the second overload targets the current speaker.
 */
package com.galsaza.service;

import com.galsaza.action.DeviceActionHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/** Hands a play queue to a speaker (setPlayQueue: the queue as JSON), which plays it from index on. */
public class PlaybackService {

    public static void playQueue(DeviceItem device, SourceItemBase source, List<AlbumInfo> tracks, int index) {
        // With no speaker nothing is sent; a null source or tracks list throws inside the try and
        // is dropped the same way.
        if (device == null) return;
        try {
            JSONArray list = new JSONArray();
            for (AlbumInfo track : tracks) {
                // A track field that is null is left out of its object, since org.json's put drops
                // a key given null.
                list.put(new JSONObject().put("title", track.title).put("album", track.album).put("artist", track.artist)
                        .put("playUri", track.playUri).put("albumArtURI", track.albumArtURI).put("quality", track.quality)
                        .put("AlbumId", track.AlbumId).put("ArtistId", track.ArtistId).put("song_id", track.song_id));
            }
            JSONObject queue = new JSONObject().put("Name", source.Name).put("Source", source.Source)
                    .put("SearchUrl", source.SearchUrl).put("isRadio", source.isRadio).put("index", index).put("tracks", list);
            // The whole queue goes as the JSON's text after the colon of the command name.
            DeviceActionHelper.command(device, "setPlayQueue:" + queue, null);
        } catch (Exception e) {
            // a queue that can't be written is not sent
        }
    }

    /** on the current speaker */
    public static void playQueue(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        playQueue(WAApplication.instance.currentDevice, source, tracks, index);
    }
}
