/*
 * Keeps the UPnP devices found so far in two maps keyed by the device's UDN, one for renderers and
 * one for media servers, behind one static instance. Concurrent maps let discovery threads add and
 * remove while others read; adding a device with a known UDN replaces the older entry.
 */
package com.galsaza.model;

import org.teleal.cling.model.meta.Device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The UPnP devices found: renderers (speakers) and media servers, by UDN. */
public class DeviceModelManager {
    private static final DeviceModelManager instance = new DeviceModelManager();
    private final Map<String, Device> renderers = new ConcurrentHashMap<>();
    private final Map<String, Device> mediaServers = new ConcurrentHashMap<>();

    public static DeviceModelManager getInstance() {
        return instance;
    }

    public void addRendererDevice(Device device) {
        renderers.put(device.getIdentity().getUdn(), device);
    }

    public void addMediaServer(Device device) {
        mediaServers.put(device.getIdentity().getUdn(), device);
    }

    public void removeMediaDevice(Device device) {
        mediaServers.remove(device.getIdentity().getUdn());
    }

    /**
     * Looks up renderers only.
     */
    public Device getDevice(String uuid) {
        return renderers.get(uuid);
    }

    public void removeDevice(String uuid) {
        renderers.remove(uuid);
    }
}
