package org.teleal.cling.model.meta;

import java.net.URL;

/** Stand-in for the UPnP library's device identity: the UDN and the address of the description. */
public class DeviceIdentity {
    private final String udn;
    private final URL descriptorURL;

    public DeviceIdentity(String udn, URL descriptorURL) {
        this.udn = udn;
        this.descriptorURL = descriptorURL;
    }

    /** the UDN, "uuid:..." */
    public String getUdn() {
        return udn;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }

    @Override
    public String toString() {
        return "(RemoteDeviceIdentity) UDN: " + udn + ", Descriptor: " + descriptorURL;
    }
}
