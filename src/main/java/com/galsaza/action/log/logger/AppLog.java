/*
 * Thin wrapper that forwards each call unchanged to android.util.Log at info, debug or error
 * priority.
 */
package com.galsaza.action.log.logger;

import android.util.Log;

/** The app's log. */
public class AppLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
