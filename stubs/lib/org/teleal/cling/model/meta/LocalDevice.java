package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

/** Stand-in for the UPnP library's local device: a device this app itself offers. */
public class LocalDevice extends Device {
    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        super(identity, type, details);
    }
}
