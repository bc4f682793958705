/*
 * Turns an RSSI string into a word in a TextView; input that is null or does not parse clears the
 * text.
 */
package com.galsaza.utils;

import android.widget.TextView;

import com.skin.SkinResourcesUtils;

/** A Wi-Fi signal (RSSI in dBm) in words. */
public class SignalStrengthUtils {

    public static void showSignalStrength(String rssi, TextView view) {
        if (view == null) return;
        int dbm;
        try {
            dbm = Integer.parseInt(rssi.trim());
        } catch (Exception e) {
            view.setText("");
            return;
        }
        // -50 and up is Excellent, -60 and up Good, -70 and up Fair; "-65" gives Fair.
        String key = dbm >= -50 ? "Excellent" : dbm >= -60 ? "Good" : dbm >= -70 ? "Fair" : "Weak";
        view.setText(SkinResourcesUtils.getString(key));
    }
}
