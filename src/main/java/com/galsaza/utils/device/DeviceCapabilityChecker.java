package com.galsaza.utils.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galsaza.app.WAApplication;

/**
 * Whether the repair can offer a fix of its own for the phone's network: a BT Smart Hub router
 * (its Wi-Fi is named "BT-..."), whose tips page (DeviceFixView) comes first.
 */
public class DeviceCapabilityChecker {

    public static boolean isSupported() {
        WifiManager wifi = (WifiManager) WAApplication.appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        return ssid.startsWith("BT-");
    }
}
