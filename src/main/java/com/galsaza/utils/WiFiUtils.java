package com.galsaza.utils;

/** Wi-Fi terms. */
public class WiFiUtils {

    /** the band of a frequency in MHz ("2437" gives "2.4 GHz"); empty when unknown */
    public static String getBandName(String frequency) {
        try {
            int mhz = Integer.parseInt(frequency.trim());
            if (mhz >= 2400 && mhz < 2500) return "2.4 GHz";
            if (mhz >= 4900 && mhz < 5900) return "5 GHz";
        } catch (Exception e) {
            // not a number: no band
        }
        return "";
    }
}
