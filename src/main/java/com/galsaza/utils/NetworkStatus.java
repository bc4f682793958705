/*
 * Reports on the active network only when it is Wi-Fi or Ethernet; lan filters out any other kind,
 * such as mobile data, so both checks then answer false.
 */
package com.galsaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galsaza.app.WAApplication;

/** The phone's local network (Wi-Fi or Ethernet). */
public class NetworkStatus {

    private static NetworkInfo lan() {
        ConnectivityManager manager = (ConnectivityManager) WAApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean lan = info != null && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
        return lan ? info : null;
    }

    public static boolean isLanAvailable() {
        NetworkInfo info = lan();
        // Available means connectivity is possible; connected, in isLanConnected, means data can
        // pass now.
        return info != null && info.isAvailable();
    }

    public static boolean isLanConnected() {
        NetworkInfo info = lan();
        return info != null && info.isConnected();
    }
}
