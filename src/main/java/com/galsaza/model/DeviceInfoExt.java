package com.galsaza.model;

/** What the app keeps about a speaker beside its status: its uuid, UPnP version, play medium and track. */
public class DeviceInfoExt {
    public int upnp_version;
    private String deviceUUID;
    /** what the player plays from, e.g. "LINE-IN" or "BLUETOOTH" */
    public String dlnaPlayMedium;
    /** the service of the track playing (e.g. "Qobuz", "Tidal"), and the track, as the player last told (getPlayerStatus) */
    public String dlnaTrackSource = "";
    public AlbumInfo albumInfo = new AlbumInfo();
    /** the player's state (PLAYING, PAUSED_PLAYBACK, STOPPED), as last known */
    private String dlnaPlayStatus = "STOPPED";

    {
        albumInfo.title = albumInfo.album = albumInfo.artist = albumInfo.sourceType = "";
    }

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

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public boolean isSpotifyPlay() {
        return "SPOTIFY".equals(dlnaPlayMedium);
    }

    /** a stream the speaker takes from Alexa or Pandora itself */
    public boolean isAlexaOrPandora() {
        return dlnaTrackSource.contains("Alexa") || dlnaTrackSource.contains("Pandora");
    }

    public int getDlnaCurrentVolume() {
        return dlnaCurrentVolume;
    }

    public void setDlnaCurrentVolume(int volume) {
        dlnaCurrentVolume = volume;
    }

    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }

    /** what the app has just asked the player for, before it reports it */
    public void setDlnaPlayStatusByLocal(String status) {
        dlnaPlayStatus = status;
    }
}
