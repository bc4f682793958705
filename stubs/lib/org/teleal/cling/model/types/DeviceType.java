package org.teleal.cling.model.types;

/** Stand-in for the UPnP library's device type, e.g. "urn:schemas-upnp-org:device:MediaRenderer:1". */
public class DeviceType {
    private final String type;

    public DeviceType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}
