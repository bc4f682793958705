package com.galsaza.service;

import com.galsaza.action.url.RequestUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.UpnpCallback;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpRequester;
import com.toolkit.net.tcp.TcpClient;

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

    /** asks the player what it plays from (getPlayerStatus: {"mode": medium, ...}) */
    public void initialize() {
        HttpRequester.getInstance(device.devStatus.security).request(RequestUrls.getHttpApiUrl(device.IP, "getPlayerStatus"), new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    device.devInfoExt.dlnaPlayMedium = new JSONObject(((ActionResponse) response).body).optString("mode", null);
                } catch (Exception e) {
                    // not a player status: the medium stays unknown
                }
            }
        });
    }

    public void play() {
        command("setPlayerCmd:play");
    }

    public void pause() {
        command("setPlayerCmd:pause");
    }

    public void stop() {
        command("setPlayerCmd:stop");
    }

    private void command(String command) {
        HttpRequester.getInstance(device.devStatus.security).request(RequestUrls.getHttpApiUrl(device.IP, command), new ActionCallback());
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
                URL url = new URL(device.g().getDescriptorURL(), "/upnp/control/" + action);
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
