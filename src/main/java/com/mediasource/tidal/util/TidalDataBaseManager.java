package com.mediasource.tidal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mediasource.core.AppGlobals;

/** The Tidal settings (orders, filter, quality, sign-in, service URL), kept in SharedPreferences. */
public class TidalDataBaseManager {

    private static SharedPreferences prefs() {
        return AppGlobals.context.getSharedPreferences("tidal", Context.MODE_PRIVATE);
    }

    /** 0 when not set */
    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    /** "" when not set */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
