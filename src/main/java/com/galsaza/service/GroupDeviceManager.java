/*
 * A concurrent singleton map of speakers by uuid; adding or removing changes only the map, and the
 * speaker list's observers hear of it only when notifyChanged is called.
 */
package com.galsaza.service;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.DeviceListObservable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The speakers with their groups, when AppConfig.useGroupManager keeps groups apart from DeviceManager. */
public class GroupDeviceManager {
    private static final GroupDeviceManager instance = new GroupDeviceManager();
    private final Map<String, DeviceItem> devices = new ConcurrentHashMap<>();

    public static GroupDeviceManager getInstance() {
        return instance;
    }

    public void addDevice(String uuid, DeviceItem item) {
        devices.put(uuid, item);
    }

    public void removeDevice(String uuid) {
        devices.remove(uuid);
    }

    /**
     * Posts the same "added" message as a new speaker does, also after a removal.
     */
    public void notifyChanged() {
        DeviceListObservable.getInstance().notifyDeviceAdded();
    }
}
