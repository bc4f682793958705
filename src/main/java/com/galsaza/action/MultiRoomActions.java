package com.galsaza.action;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ActionCallback;

/** The commands that change a group: join, single-room (mask) or multi-room (unmask), remove a slave. */
public class MultiRoomActions {

    /** joiner joins the group of master, on the Wi-Fi that master offers (devStatus) */
    public static void joinGroup(DeviceItem joiner, DeviceItem master) {
        DeviceActionHelper.send(joiner, "joinGroup:" + master.IP, null);
    }

    /** master's slave plays on its own (single-room, mask) or with the group again (multi-room, unmask) */
    public static void setSlaveMask(DeviceItem master, DeviceItem slave, boolean mask, ActionCallback callback) {
        DeviceActionHelper.send(master, (mask ? "setSlaveMask:" : "setSlaveUnmask:") + slave.IP, callback);
    }

    /** master takes slave off its slave list; the slave goes back to the router as a speaker of its own */
    public static void removeSlave(DeviceItem master, DeviceItem slave, ActionCallback callback) {
        DeviceActionHelper.send(master, "removeSlave:" + slave.IP, callback);
    }
}
