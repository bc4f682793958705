package org.teleal.cling.model.meta;

import org.teleal.cling.model.k;
import org.teleal.cling.model.types.DeviceType;

/** Stand-in for the UPnP library's device (obfuscated names kept): identity, type and details. */
public abstract class Device {
    private volatile DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        this.identity = identity;
        this.type = type;
        this.details = details;
    }

    /** identity */
    public DeviceIdentity g() {
        return identity;
    }

    public void setIdentity(DeviceIdentity identity) {
        this.identity = identity;
    }

    /** type */
    public DeviceType k() {
        return type;
    }

    /** details */
    public DeviceDetails c() {
        return details;
    }

    /** a media server */
    public boolean p() {
        return k.c(type.toString());
    }
}
