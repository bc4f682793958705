package com.galsaza.view.pagesmsccontent.radionet.store;

import android.content.Context;

/** Kept on the phone beside the network streams: whether the speaker's status light is on (the settings list). */
public class RadioStreamStore {
    private static final String PREFS = "radio_stream_store";
    private static final String ENABLED = "status_light_enabled";

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(ENABLED, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(ENABLED, enabled).apply();
    }
}
