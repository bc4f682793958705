/*
 * Keeps the identity in a volatile field that setIdentity can replace, while the type and details
 * stay fixed.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.DeviceTypes;
import org.teleal.cling.model.types.DeviceType;

/** Stand-in for the UPnP library's device: identity, type and details. */
public abstract class Device {
    private volatile DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        this.identity = identity;
        this.type = type;
        this.details = details;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public void setIdentity(DeviceIdentity identity) {
        this.identity = identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public boolean isMediaServer() {
        return DeviceTypes.isMediaServer(type.toString());
    }
}
