package com.galsaza.action;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.action.url.RequestUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpRequester;

import java.net.URLEncoder;

import org.json.JSONObject;

/** What the app does for a speaker. */
public class DeviceActionHelper {

    public interface DeviceStatusListener {
        void onDeviceStatus(String uuid, DeviceProperty property);

        void onError(Throwable throwable);
    }

    /** a speaker came online (not a mere address change) */
    public static void onDeviceOnline(DeviceItem item) {
        AppLog.info("Device", "online: " + item.Name + " " + item.IP + " " + item.uuid);
    }

    /**
     * switches the speaker's input source (setPlayMedium:MEDIUM, e.g. "LINE-IN"), then reads back
     * what it plays from (getPlayerStatus) into devInfoExt; the callback hears the player status
     */
    public static void switchPlayMedium(DeviceItem device, String medium, ActionCallback callback) {
        HttpRequester requester = HttpRequester.getInstance(device.devStatus.security);
        requester.request(RequestUrls.getHttpApiUrl(device.IP, "setPlayMedium:" + medium), new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                requester.request(RequestUrls.getHttpApiUrl(device.IP, "getPlayerStatus"), new ActionCallback() {
                    @Override
                    public void onSuccess(Object status) {
                        try {
                            device.devInfoExt.dlnaPlayMedium = new JSONObject(((ActionResponse) status).body).getString("mode");
                        } catch (Exception e) {
                            callback.onFailure(e);
                            return;
                        }
                        callback.onSuccess(status);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        callback.onFailure(exception);
                    }
                });
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    /** the seconds left on the speaker's sleep timer, as text (getShutdown) */
    public static void getShutdownTime(DeviceItem item, ShutdownTimeCallback callback) {
        command(item, "getShutdown", new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess(((ActionResponse) response).body.trim());
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        });
    }

    public interface ShutdownTimeCallback {
        void onSuccess(String seconds);

        void onFailure(Throwable error);
    }

    /** the speaker shuts down after seconds; 0 turns the sleep timer off */
    public static void setShutdownTime(DeviceItem item, int seconds, ActionCallback callback) {
        command(item, "setShutdown:" + seconds, callback);
    }

    /** {"EQStat": "On" or "Off", "Name": the preset} (EQGetStat), as getEqState and getCurrentEqPreset */
    public static void getEqualizerInfo(DeviceItem item, ActionCallback callback) {
        command(item, "EQGetStat", callback);
    }

    public static void getEqState(DeviceItem item, ActionCallback callback) {
        command(item, "EQGetStat", callback);
    }

    public static void getCurrentEqPreset(DeviceItem item, ActionCallback callback) {
        command(item, "EQGetStat", callback);
    }

    /** the preset names as a JSON list */
    public static void getEqPresetList(DeviceItem item, ActionCallback callback) {
        command(item, "EQGetList", callback);
    }

    /** {"status":"OK"} */
    public static void setEqPreset(DeviceItem item, String preset, ActionCallback callback) {
        command(item, "EQLoad:" + preset, callback);
    }

    public static void turnOffEq(DeviceItem item, ActionCallback callback) {
        command(item, "EQOff", callback);
    }

    /** the alarm as JSON: {"time": "HH:mm", "source": the SourceItemBase to play} */
    public static void setAlarmClock(DeviceItem item, String alarm, ActionCallback callback) {
        command(item, "setAlarmClock:" + alarm, callback);
    }

    /** a command of the speaker's HTTP API, its arguments URL-encoded */
    private static void command(DeviceItem item, String command, ActionCallback callback) {
        int colon = command.indexOf(':');
        try {
            if (colon > 0) command = command.substring(0, colon + 1) + URLEncoder.encode(command.substring(colon + 1), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        HttpRequester.getInstance(item.devStatus.security).request(RequestUrls.getHttpApiUrl(item.IP, command), callback);
    }

    /** the speaker's status (getStatusEx) */
    public static void queryStatus(DeviceItem device, DeviceStatusListener listener) {
        HttpRequester.getInstance(device.devStatus.security).request(RequestUrls.getHttpApiUrl(device.IP, "getStatusEx"), new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                listener.onDeviceStatus(device.uuid, DeviceProperty.withJsonConvert(((ActionResponse) response).body));
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onError(exception);
            }
        });
    }

    /** the master dissolves its group: each slave goes back to the router as a speaker of its own */
    public static void unGroup(DeviceItem master, ActionCallback callback) {
        MultiRoomActions.send(master, "ungroup", callback);
    }
}
