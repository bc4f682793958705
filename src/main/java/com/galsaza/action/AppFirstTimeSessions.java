package com.galsaza.action;

import android.content.Context;

import com.galsaza.app.WAApplication;

/** What the user has seen once, kept on the phone: the SPDIF (bit-perfect) page. */
public class AppFirstTimeSessions {
    private static final String PREFS = "first_time_sessions";
    private static final String BIT_PERFECT = "bit_perfect";

    public static boolean getBitPerfect() {
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(BIT_PERFECT, false);
    }

    public static void saveBitPerfect(boolean seen) {
        WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(BIT_PERFECT, seen).apply();
    }
}
