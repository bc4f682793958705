package com.galsaza.action.url;

import com.galsaza.model.DeviceInfoParam;

/**
 * The URLs of a speaker's HTTP API: http://IP[:port]/httpapi.asp?command=NAME[:ARGS]. Speakers
 * answer on port 80; the setting {@link #PORT} (a system property) gives another port, as the
 * speaker stand-in needs.
 */
public class RequestUrls {
    public static final String PORT = "speaker.http.port";

    public static String getHttpApiUrl(String ip, String command) {
        String port = System.getProperty(PORT);
        return "http://" + ip + (port == null ? "" : ":" + port) + "/httpapi.asp?command=" + command;
    }

    public static String getStatusExUrl(DeviceInfoParam param) {
        return getHttpApiUrl(param.IP, "getStatusEx");
    }
}
