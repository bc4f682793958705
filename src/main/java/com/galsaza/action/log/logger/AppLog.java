package com.galsaza.action.log.logger;

import android.util.Log;

/** The app's log: one tag and message a line, at three levels. */
public class AppLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
