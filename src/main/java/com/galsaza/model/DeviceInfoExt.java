package com.galsaza.model;

/** What the app keeps beside a speaker's status (only the uuid here; the device layer has the rest). */
public class DeviceInfoExt {
    private String deviceUUID;

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }
}
