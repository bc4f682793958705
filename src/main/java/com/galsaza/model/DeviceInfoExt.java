package com.galsaza.model;

/** What the app keeps about a speaker beside its status: its uuid, UPnP version and play medium. */
public class DeviceInfoExt {
    public int upnp_version;
    private String deviceUUID;
    /** what the player plays from, e.g. "LINE-IN" or "BLUETOOTH" */
    public String dlnaPlayMedium;
    private int dlnaCurrentVolume;

    public void setDeviceUUID(String uuid) {
        deviceUUID = uuid;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public String getDlnaPlayMedium() {
        return dlnaPlayMedium;
    }

    public int getDlnaCurrentVolume() {
        return dlnaCurrentVolume;
    }

    public void setDlnaCurrentVolume(int volume) {
        dlnaCurrentVolume = volume;
    }
}
