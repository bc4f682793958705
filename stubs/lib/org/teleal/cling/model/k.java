package org.teleal.cling.model;

/** Stand-in for the UPnP library's device-type checks (obfuscated names kept). */
public class k {
    /** a media renderer (a speaker) */
    public static boolean b(String type) {
        return type != null && type.contains(":device:MediaRenderer:");
    }

    /** a media server */
    public static boolean c(String type) {
        return type != null && type.contains(":device:MediaServer:");
    }
}
