package org.teleal.cling.model;

/** Stand-in for the UPnP library's device-type checks. */
public class DeviceTypes {
    /** a media renderer (a speaker) */
    public static boolean isMediaRenderer(String type) {
        return type != null && type.contains(":device:MediaRenderer:");
    }

    /** a media server */
    public static boolean isMediaServer(String type) {
        return type != null && type.contains(":device:MediaServer:");
    }
}
