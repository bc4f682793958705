package com.galsaza.action;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.action.url.RequestUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpRequester;

import org.json.JSONObject;

/** What the app does for a speaker. */
public class DeviceActionHelper {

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
}
