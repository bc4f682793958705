package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the UPnP library's registry: holds the devices by UDN and tells its listeners when
 * one is added, updated or removed (on the caller's thread, outside the registry's lock).
 */
public class Registry {
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }

    public synchronized List<RemoteDevice> getRemoteDevices() {
        List<RemoteDevice> list = new ArrayList<>();
        for (Device device : devices.values()) if (device instanceof RemoteDevice) list.add((RemoteDevice) device);
        return list;
    }

    public synchronized RemoteDevice getRemoteDevice(String udn) {
        Device device = devices.get(udn);
        return device instanceof RemoteDevice ? (RemoteDevice) device : null;
    }

    public void addDevice(RemoteDevice device) {
        synchronized (this) {
            devices.put(device.getIdentity().getUdn(), device);
        }
        for (DefaultRegistryListener listener : listeners) listener.remoteDeviceAdded(this, device);
    }

    /** the same device object gets the new identity, so holders of it see the new address */
    public void updateDevice(RemoteDevice device, DeviceIdentity identity) {
        device.setIdentity(identity);
        for (DefaultRegistryListener listener : listeners) listener.remoteDeviceUpdated(this, device);
    }

    /** removes a local device; false when it was not registered */
    public boolean removeDevice(LocalDevice device) {
        if (!remove(device)) return false;
        for (DefaultRegistryListener listener : listeners) listener.localDeviceRemoved(this, device);
        return true;
    }

    /** removes a remote device; false when it was not registered */
    public boolean removeDevice(RemoteDevice device) {
        if (!remove(device)) return false;
        for (DefaultRegistryListener listener : listeners) listener.remoteDeviceRemoved(this, device);
        return true;
    }

    private synchronized boolean remove(Device device) {
        return devices.remove(device.getIdentity().getUdn(), device);
    }
}
