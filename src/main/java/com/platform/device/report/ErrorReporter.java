package com.platform.device.report;

import com.galsaza.action.log.logger.AppLog;

/** Reports a speaker's failures (here to the app's log, tag "ErrorReporter"). */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(String uuid, String api, String message) {
        AppLog.error("ErrorReporter", uuid + " " + api + " failed: " + message);
    }
}
