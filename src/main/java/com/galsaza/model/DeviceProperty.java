package com.galsaza.model;

import android.text.TextUtils;

import com.google.gson.Gson;

/** A speaker's status, as its status JSON (getStatusEx) names the fields. */
public class DeviceProperty {
    /** the status uuid; the UPnP one is upnp_uuid */
    public String uuid;
    public String upnp_uuid;
    public String DeviceName;
    /** the firmware version and its release note */
    public String firmware;
    public String Release;
    public String GroupName;
    public String ssid;
    /** the Wi-Fi the speaker offers its group: channel ("0": to be asked again), secure mode and password */
    public String WifiChannel;
    public String securemode;
    public String psk;
    /** the speaker's address on the router's network */
    public String apcli0;
    public String project;
    /** a number, as text */
    public String upnp_version;
    public String security;
    public String master_uuid;
    /** 1 when the speaker is a slave in a group */
    public int group;
    public Integer uart_pass_port;
    public String mqtt_support;
    public String tvs_ver;
    public String dueros_ver;
    public String alexa_ver;
    public boolean bHasgc4aVer;
    /** bit masks: the input sources (bit n = source n), the streams and other capabilities */
    public int plm_support;
    public int streams;
    public int capability;
    public int external;
    public int internet;
    /** the settings: beep 1 on; indicator light 0 on; EQ sync 1 on; line out 1 fixed, 0 variable, -1 none */
    public int prompt_status;
    public int indicator_light;
    public int eq_sync;
    public int volum_control = -1;
    public int max_volume;
    /** the light's brightness 0-1000, -1 without such a light */
    public int light_brightness = -1;
    public String HiFiSRC_version;
    /** the Wi-Fi link: network, signal (dBm), addresses, frequency (MHz), TX rate, SNR */
    public String essid;
    public String rssi;
    public String mac;
    public String bssid;
    public String wlanFreq;
    public String wlanDataRate;
    public String wlanSnr;

    public static DeviceProperty withJsonConvert(String json) {
        try {
            DeviceProperty property = new Gson().fromJson(json, DeviceProperty.class);
            return property == null ? new DeviceProperty() : property;
        } catch (Exception e) {
            return new DeviceProperty();
        }
    }

    /** from UPnP version 1005 on, the speaker tells its stream capability on request */
    public boolean hasVersionControl() {
        try {
            return Integer.parseInt(upnp_version) >= 1005;
        } catch (Exception e) {
            return false;
        }
    }

    public void setInternet(int internet) {
        this.internet = internet;
    }

    public boolean isA98() {
        return project != null && project.contains("A98");
    }

    public boolean isSupportAmazonAlexa() {
        return !TextUtils.isEmpty(alexa_ver);
    }

    /** the product line named by the status field project */
    public static class ProjectType {
        public static boolean isMirrorProject(String project) {
            return project != null && project.toLowerCase().contains("mirror");
        }

        public static boolean isBabyFanProject(String project) {
            return project != null && project.toLowerCase().contains("baby");
        }
    }
}
