package com.galsaza.service;

import com.galsaza.action.DeviceActionHelper;
import com.galsaza.app.TidalHost;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlaySourceInfo;
import com.galsaza.service.callback.UpnpCallback;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpRequester;
import com.galsaza.view.pagesmsccenter.playmore.PlaySourceInfoManager;
import com.toolkit.net.tcp.TcpClient;
import com.zentalia.lpmdpkit.observer.LPNotificationType;

import org.json.JSONObject;
import org.teleal.cling.model.meta.Device;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A speaker's player, and the UPnP actions the app calls on a speaker. An action is a GET of
 * /upnp/control/ACTION at the address of the device description; the speaker answers with its
 * out-arguments as one JSON object.
 */
public class PlaybackController {
    private final DeviceItem device;
    private TcpClient uartConnection;

    public PlaybackController(DeviceItem device) {
        this.device = device;
    }

    /** the stand-in speakers send no UPnP events: the player's state is asked for (initialize) */
    public void subscribeEvents() {
    }

    /** asks the player what it plays (refresh) */
    public void initialize() {
        refresh(null);
    }

    /**
     * asks the player what it plays (getPlayerStatus: {"mode": medium, "trackSource", "Title", ...,
     * and the queue's "queueName", "SearchUrl", "plicurr", "plicount"}) into the speaker's
     * DeviceInfoExt and PlaySourceInfoManager; then, answered or not, runs done (when given)
     */
    public void refresh(Runnable done) {
        DeviceActionHelper.send(device, "getPlayerStatus", new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject status = new JSONObject(((ActionResponse) response).body);
                    device.devInfoExt.dlnaPlayMedium = status.optString("mode", null);
                    String play = status.optString("status");
                    device.devInfoExt.setDlnaPlayStatusByLocal("play".equals(play) ? "PLAYING" : "pause".equals(play) ? "PAUSED_PLAYBACK" : "STOPPED");
                    AlbumInfo track = new AlbumInfo();
                    track.title = status.optString("Title");
                    track.album = status.optString("Album");
                    track.artist = status.optString("Artist");
                    track.sourceType = status.optString("trackSource");
                    track.quality = status.optInt("quality");
                    track.AlbumId = status.optString("AlbumId");
                    track.ArtistId = status.optString("ArtistId");
                    track.song_id = status.optLong("TrackId");
                    device.devInfoExt.albumInfo = track;
                    device.devInfoExt.dlnaTrackSource = track.sourceType;
                    PlaySourceInfo source = null;
                    if (status.has("queueName")) {
                        source = new PlaySourceInfo();
                        source.name = status.optString("queueName");
                        source.searchUrl = status.optString("SearchUrl");
                        source.lastPlayIndex = status.optString("plicurr");
                        source.trackNumber = status.optString("plicount");
                    }
                    PlaySourceInfoManager.getInstance().setSourceInfo(device.uuid, source);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PlaybackEvent());
                    if (device == WAApplication.instance.currentDevice) {
                        // the Tidal pages mark the track the current speaker plays
                        TidalHost.onMediaInfo(track.sourceType, String.valueOf(track.song_id), device.devInfoExt.getDlnaPlayStatus(), LPNotificationType.META_DATA_CHANGED);
                    }
                } catch (Exception e) {
                    // not a player status: what it plays stays unknown
                }
                if (done != null) done.run();
            }

            @Override
            public void onFailure(Exception exception) {
                if (done != null) done.run();
            }
        });
    }

    public void play() {
        DeviceActionHelper.send(device, "setPlayerCmd:play", null);
    }

    public void pause() {
        DeviceActionHelper.send(device, "setPlayerCmd:pause", null);
    }

    public void stop() {
        DeviceActionHelper.send(device, "setPlayerCmd:stop", null);
    }

    public void setUartConnection(TcpClient connection) {
        uartConnection = connection;
    }

    /** MultiType, SlaveMask, Status (JSON) and SlaveList (JSON) */
    public static void getControlDeviceInfo(Device device, UpnpCallback callback) {
        invoke(device, "GetControlDeviceInfo", callback);
    }

    /** StreamCapability (JSON) */
    public static void getStreamCapability(Device device, UpnpCallback callback) {
        invoke(device, "GetStreamCapability", callback);
    }

    /** runs the action on a thread of its own and answers there */
    private static void invoke(Device device, String action, UpnpCallback callback) {
        new Thread(() -> {
            Map<String, Object> out = new HashMap<>();
            try {
                URL url = new URL(device.getIdentity().getDescriptorURL(), "/upnp/control/" + action);
                JSONObject json = new JSONObject(HttpRequester.get(url.toString()));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    out.put(key, json.get(key));
                }
            } catch (Exception e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(out);
        }).start();
    }

    /** an EventBus event: a player's state changed */
    public static class PlaybackEvent {
    }
}
