/*
 * A synchronized singleton map of group members keyed by uuid, kept in insertion order; getSlaves
 * filters it by master.
 */
package com.galsaza.service;

import com.galsaza.model.DeviceItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The slaves of the groups, by UPnP uuid; a slave's Router is its master's uuid. */
public class DeviceStore {
    private static final DeviceStore instance = new DeviceStore();
    private final Map<String, DeviceItem> devices = new LinkedHashMap<>();

    public static DeviceStore getInstance() {
        return instance;
    }

    public synchronized void put(String uuid, DeviceItem item) {
        devices.put(uuid, item);
    }

    public synchronized DeviceItem get(String uuid) {
        return devices.get(uuid);
    }

    public synchronized void remove(String uuid) {
        devices.remove(uuid);
    }

    public synchronized List<DeviceItem> getSlaves(String masterUuid) {
        List<DeviceItem> slaves = new ArrayList<>();
        // Scans every entry: a null masterUuid or a master without slaves gives an empty list, and
        // slaves come in the order they were put.
        for (DeviceItem item : devices.values()) if (masterUuid != null && masterUuid.equals(item.Router)) slaves.add(item);
        return slaves;
    }
}
