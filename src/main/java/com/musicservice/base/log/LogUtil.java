/*
 * Writes a debug line to the Android log under the tag given.
 */
package com.musicservice.base.log;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
