package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

/** Stand-in for the UPnP library's remote device: a device found on the network. */
public class RemoteDevice extends Device {
    public RemoteDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        super(identity, type, details);
    }
}
