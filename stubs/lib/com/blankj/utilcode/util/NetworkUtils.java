package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Stand-in for the utility library's NetworkUtils (com.blankj:utilcodex), with the one member the app calls. */
public class NetworkUtils {
    /** the device has a connected network */
    public static boolean isConnected() {
        Context context = AppUtils.app();
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
