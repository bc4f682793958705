package com.galsaza.model;

/** What the app keeps about a speaker beside its status: its uuid, UPnP version and play medium. */
public class DeviceInfoExt {
    public int upnp_version;
    private String deviceUUID;
    /** what the player plays from, e.g. "LINE-IN" or "BLUETOOTH" */
    public String dlnaPlayMedium;

    public void setDeviceUUID(String uuid) {
        deviceUUID = uuid;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public String getDlnaPlayMedium() {
        return dlnaPlayMedium;
    }

    /** the player's state (PLAYING, PAUSED_PLAYBACK, STOPPED) and its track, as last known */
    private String dlnaPlayStatus = "STOPPED";
    public AlbumInfo albumInfo = new AlbumInfo();

    {
        albumInfo.title = albumInfo.album = albumInfo.artist = "";
    }

    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }

    /** what the app has just asked the player for, before it reports it */
    public void setDlnaPlayStatusByLocal(String status) {
        dlnaPlayStatus = status;
    }
}
