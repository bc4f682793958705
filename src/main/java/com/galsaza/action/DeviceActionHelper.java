package com.galsaza.action;

import com.galsaza.action.log.logger.AppLog;
import com.galsaza.model.DeviceItem;

/** What the app does for a speaker. */
public class DeviceActionHelper {

    /** a speaker came online (not a mere address change) */
    public static void onDeviceOnline(DeviceItem item) {
        AppLog.info("Device", "online: " + item.Name + " " + item.IP + " " + item.uuid);
    }
}
