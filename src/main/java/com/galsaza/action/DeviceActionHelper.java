package com.galsaza.action;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.action.url.RequestUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpRequester;

import java.io.IOException;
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
        send(device, "setPlayMedium:" + medium, new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                send(device, "getPlayerStatus", new ActionCallback() {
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

    /** the alarm as JSON: {"time": "HH:mm", "source": the SourceItemBase to play} */
    public static void setAlarmClock(DeviceItem item, String alarm, ActionCallback callback) {
        command(item, "setAlarmClock:" + alarm, callback);
    }

    /** a command of the speaker's HTTP API, its arguments URL-encoded */
    public static void command(DeviceItem item, String command, ActionCallback callback) {
        int colon = command.indexOf(':');
        try {
            if (colon > 0) command = command.substring(0, colon + 1) + URLEncoder.encode(command.substring(colon + 1), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        send(item, command, callback);
    }

    /** the speaker's status (getStatusEx) */
    public static void queryStatus(DeviceItem device, DeviceStatusListener listener) {
        send(device, "getStatusEx", new ActionCallback() {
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
        send(master, "ungroup", callback);
    }

    // ---- a speaker's settings: one HTTP API command each; the answer (ActionResponse) on the main thread ----

    /** a command of the speaker's HTTP API; the answer (ActionResponse) to callback (none: nobody waits for it) */
    public static void send(DeviceItem device, String command, ActionCallback callback) {
        ActionCallback answer = callback == null ? new ActionCallback() : callback;
        if (device == null) {
            answer.onFailure(new Exception("no device"));
            return;
        }
        HttpRequester.getInstance(device.devStatus.security).request(RequestUrls.getHttpApiUrl(device.IP, command), answer);
    }

    /** the same on this thread: the speaker's answer */
    public static String request(DeviceItem device, String command) throws IOException {
        return HttpRequester.get(RequestUrls.getHttpApiUrl(device.IP, command));
    }

    /** "1" when the speaker keeps to 5 GHz Wi-Fi */
    public static void queryWlanConfig(DeviceItem device, ActionCallback callback) {
        send(device, "getWlanConfig", callback);
    }

    public static void setWlanConfig(DeviceItem device, String fiveGhzOnly, ActionCallback callback) {
        send(device, "setWlanConfig:" + fiveGhzOnly, callback);
    }

    /** 1 fixed volume on the line out, 0 variable */
    public static void setVolumeControl(DeviceItem device, int fixed, ActionCallback callback) {
        send(device, "setVolumeControl:" + fixed, callback);
    }

    /** "1" 1 Vrms, "2" 2 Vrms, "3" 800 mVrms, "4" 500 mVrms */
    public static void getAuxOutLevel(DeviceItem device, ActionCallback callback) {
        send(device, "getAuxOutLevel", callback);
    }

    public static void setAuxOutLevel(DeviceItem device, int level, ActionCallback callback) {
        send(device, "setAuxOutLevel:" + level, callback);
    }

    /** "SPDIF" or "AUX" */
    public static void getAudioOutput(DeviceItem device, ActionCallback callback) {
        send(device, "getAudioOutput", callback);
    }

    public static void setAudioOutput(DeviceItem device, String output, ActionCallback callback) {
        send(device, "setAudioOutput:" + output, callback);
    }

    /** "hz:bits:fixed", e.g. "96000:24:1" */
    public static void getSpdifResolution(DeviceItem device, ActionCallback callback) {
        send(device, "getSpdifResolution", callback);
    }

    public static void setSpdifResolution(DeviceItem device, String resolution, ActionCallback callback) {
        send(device, "setSpdifResolution:" + resolution, callback);
    }

    /** {"EQStat":"On"|"Off","Name":preset or "None"}: one query gives the EQ state and its preset */
    public static void getEqualizerInfo(DeviceItem device, ActionCallback callback) {
        send(device, "getEqualizer", callback);
    }

    /** the presets: a JSON array of names */
    public static void getEqPresetList(DeviceItem device, ActionCallback callback) {
        send(device, "getEqList", callback);
    }

    /** EQ on with this preset; answers {"status":"OK"} */
    public static void setEqPreset(DeviceItem device, String name, ActionCallback callback) {
        try {
            send(device, "setEqPreset:" + URLEncoder.encode(name, "UTF-8"), callback);
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }

    /** EQ off; answers {"status":"OK"} */
    public static void turnOffEq(DeviceItem device, ActionCallback callback) {
        send(device, "setEqOff", callback);
    }

    /** the sleep timer: the speaker shuts down in seconds, 0 = no timer */
    public static void setShutdownTime(DeviceItem device, int seconds, ActionCallback callback) {
        send(device, "setShutdown:" + seconds, callback);
    }

    /** the seconds left on the sleep timer, as text ("0" without a timer) */
    public static void getShutdownTime(DeviceItem device, ShutdownTimeCallback callback) {
        send(device, "getShutdown", new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess(((ActionResponse) response).body.trim());
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public interface ShutdownTimeCallback {
        void onSuccess(String seconds);

        void onFailure(Throwable e);
    }

    /** the prompt sound (beep), 1 on, 0 off */
    public static void setBeep(DeviceItem device, int on, ActionCallback callback) {
        send(device, "setPromptStatus:" + on, callback);
    }

    /** 0 on, 1 off */
    public static void setIndicatorLight(DeviceItem device, int off, ActionCallback callback) {
        send(device, "setIndicatorLight:" + off, callback);
    }

    /** 1 the group's speakers share the EQ, 0 not */
    public static void setEqSync(DeviceItem device, int on, ActionCallback callback) {
        send(device, "setEqSync:" + on, callback);
    }

    /** the light's brightness, 0-1000 */
    public static void setBrightness(DeviceItem device, int brightness, ActionCallback callback) {
        send(device, "setBrightness:" + brightness, callback);
    }

    /** the maximum volume in percent */
    public static void setMaxVolume(DeviceItem device, int percent, ActionCallback callback) {
        send(device, "setMaxVolume:" + percent, callback);
    }

    /** the status light on or off, on this thread */
    public static String setStatusLight(DeviceItem device, boolean on) throws IOException {
        return request(device, "setStatusLight:" + (on ? 1 : 0));
    }

    /** the IoT light and fan the speaker controls: {"light_power":"ON"|"OFF","fan_power":...}, each only when present */
    public static void getHomeNetworksPower(DeviceItem device, ActionCallback callback) {
        send(device, "getHomeNetworksPower", callback);
    }

    /** kind "light" or "fan", on this thread; answers as getHomeNetworksPower */
    public static String setHomeNetworksPower(DeviceItem device, String kind, boolean on) throws IOException {
        return request(device, "setHomeNetworksPower:" + kind + ":" + (on ? "ON" : "OFF"));
    }
}
