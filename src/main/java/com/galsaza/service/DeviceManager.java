package com.galsaza.service;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.event_bus.DeviceUpdateEvent;
import com.galsaza.model.rightfrag_obervable.DeviceListObservable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The speakers in the list, by UPnP uuid, in the order they came. */
public class DeviceManager {
    private static final DeviceManager instance = new DeviceManager();
    /** every speaker the discovery reported, by UPnP uuid */
    public static final Map<String, DeviceItem> ssdpDevices = new ConcurrentHashMap<>();
    public static final Set<String> pendingDevices = ConcurrentHashMap.newKeySet();
    public static volatile boolean pendingRefresh;

    private final Map<String, DeviceItem> devices = new LinkedHashMap<>();

    public static DeviceManager getInstance() {
        return instance;
    }

    public synchronized List<DeviceItem> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized DeviceItem getDevice(String uuid) {
        return uuid == null ? null : devices.get(uuid);
    }

    public synchronized void addDevice(String uuid, DeviceItem item) {
        devices.put(uuid, item);
    }

    public synchronized void updateDevice(DeviceItem item) {
        devices.put(item.uuid, item);
    }

    /** takes the speaker off the list only */
    public synchronized void removeDeviceEntry(String uuid) {
        devices.remove(uuid);
    }

    /** the speaker is gone: off the list and out of the discovered ones */
    public synchronized void removeDevice(String uuid) {
        devices.remove(uuid);
        ssdpDevices.remove(uuid);
    }

    /** the pages hear that the speaker changed: the device-update event and the speaker list */
    public void updateDeviceByUuid(String uuid) {
        EventBus.getDefault().post(new DeviceUpdateEvent(uuid));
        DeviceListObservable.getInstance().notifyDeviceAdded();
    }

    /** lists again each discovered speaker whose status has come */
    public synchronized void refresh() {
        for (DeviceItem item : ssdpDevices.values()) {
            if (item.devStatus.uuid != null && !devices.containsKey(item.uuid)) devices.put(item.uuid, item);
        }
    }

    /** hands the list's changes on to its observers (the speaker list) */
    public void save() {
        DeviceListObservable.getInstance().notifyDeviceAdded();
    }
}
