package standin.speaker;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.UUID;

/**
 * Stand-in speaker (part of the speaker stand-in, see SpeakerStandIn): one speaker's state, in
 * fields.
 */
public class Speaker {
    /** bits of plm_support: the input sources */
    public static final int LINE_IN = 1 << 1, BLUETOOTH = 1 << 2, USB = 1 << 3, OPTICAL = 1 << 4, RCA = 1 << 5;
    /** bit of plm_support: an SPDIF output whose resolution can be set */
    public static final int SPDIF_OUT = 1 << 21;

    public final String uuid = "uuid:" + UUID.randomUUID();
    public final String statusUuid = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.ROOT);
    public String name;
    public volatile String ip;
    public int plmSupport;
    public int capability;
    public int streams;
    public String upnpVersion = "1005";
    public String project = "StandIn_A1";
    public String firmware = "Examplecorp.4.6.0", releaseNote = "Six preset slots; faster grouping.";
    /** what the player plays from */
    public String playMedium = "NONE";
    /** the play queue the app handed over (setPlayQueue), the track of it that plays, and the player's state */
    public JSONObject queue;
    public int index;
    public String playStatus = "stop";
    /** the Alexa version the status reports (null: no Alexa); the presets by number (setPreset) */
    public String alexaVer;
    public final Map<Integer, JSONObject> presets = new ConcurrentSkipListMap<>();
    /** the alarm set (setAlarmClock) */
    public JSONObject alarm;
    /** the settings: beep 1 on, indicator light 0 on, EQ sync, line out 1 fixed / 0 variable, max volume (%), light 0-1000 */
    public int promptStatus = 1, indicatorLight, eqSync, volumeControl, maxVolume = 100, brightness = 500;
    public String hiFiSrcVersion = "1.0";
    public boolean wlan5gOnly, statusLight = true;
    /** 1 = 1 Vrms, 2 = 2 Vrms, 3 = 800 mVrms, 4 = 500 mVrms; "SPDIF" or "AUX"; "hz:bits:fixed" */
    public int auxOutLevel = 2;
    public String audioOutput = "AUX";
    public String spdifResolution = "48000:16:0";
    /** the EQ presets, the one chosen, EQ on or off */
    public List<String> eqPresets = new ArrayList<>(Arrays.asList("Flat", "Rock", "Jazz", "Classical", "Pop"));
    public String eqName = "Flat";
    public boolean eqOn;
    /** when the sleep timer ends (System.currentTimeMillis()), 0 = none */
    public long shutdownAt;
    /** the IoT light and fan the speaker switches, "ON"/"OFF" (null: none) */
    public String lightPower = "OFF", fanPower = "OFF";
    /** answers every request but its description with HTTP 500 */
    public volatile boolean failing;
    /** as a slave: plays on its own (single-room mode) */
    public volatile boolean masked;
    /** the Wi-Fi it offers a group: channel and password */
    public String wifiChannel = "6";
    public String apPassword = "standin-" + statusUuid.substring(0, 4);
    HttpServer server;

    public Speaker(String name, int plmSupport) {
        this.name = name;
        this.plmSupport = plmSupport;
    }

    /** the player's state (getPlayerStatus): what it plays from and, with a queue, the track */
    JSONObject playerStatus() throws JSONException {
        JSONObject status = new JSONObject().put("status", playStatus).put("mode", playMedium);
        if (queue == null) return status;
        JSONObject track = queue.getJSONArray("tracks").getJSONObject(index);
        return status.put("Title", track.optString("title")).put("Album", track.optString("album"))
                .put("Artist", track.optString("artist")).put("uri", track.optString("playUri"))
                .put("quality", track.optInt("quality")).put("AlbumId", track.optString("AlbumId"))
                .put("ArtistId", track.optString("ArtistId")).put("trackSource", queue.optString("Source"))
                .put("queueName", queue.optString("Name")).put("plicurr", index + 1)
                .put("plicount", queue.getJSONArray("tracks").length()).put("TrackId", track.optString("song_id"))
                .put("SearchUrl", queue.optString("SearchUrl"));
    }

    /** the status JSON (getStatusEx); master is the group's master of a slave, else null */
    JSONObject status(Speaker master) throws JSONException {
        return new JSONObject().put("uuid", statusUuid).put("upnp_uuid", uuid).put("DeviceName", name)
                .put("GroupName", master == null ? name : master.name).put("ssid", name + "_WiFi")
                .put("project", project).put("firmware", firmware).put("Release", releaseNote).put("upnp_version", upnpVersion).put("security", "")
                .put("group", master == null ? 0 : 1).put("master_uuid", master == null ? "" : master.uuid)
                .put("plm_support", plmSupport).put("capability", capability).put("streams", streams).put("external", 0)
                .put("apcli0", ip).put("alexa_ver", alexaVer).put("WifiChannel", wifiChannel)
                .put("prompt_status", promptStatus).put("indicator_light", indicatorLight).put("eq_sync", eqSync)
                .put("volum_control", volumeControl).put("max_volume", maxVolume).put("light_brightness", brightness)
                .put("HiFiSRC_version", hiFiSrcVersion).put("essid", name + "_WiFi").put("rssi", "-52")
                .put("mac", "02:00:00:00:00:0" + ip.charAt(ip.length() - 1)).put("bssid", "02:00:00:00:01:01")
                .put("wlanFreq", wlan5gOnly ? "5180" : "2437").put("wlanDataRate", "144").put("wlanSnr", "38");
    }

    int shutdownSecondsLeft() {
        return shutdownAt == 0 ? 0 : (int) Math.max(0, (shutdownAt - System.currentTimeMillis() + 999) / 1000);
    }

    JSONObject homeNetworks() throws JSONException {
        return new JSONObject().putOpt("light_power", lightPower).putOpt("fan_power", fanPower);
    }
}
