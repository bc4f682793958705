package com.galsaza.action;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.action.url.RequestUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpRequester;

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
