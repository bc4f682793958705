package org.teleal.cling.c.a.a.z;

/**
 * Stand-in for a constant of the UPnP library's play-queue extension (obfuscated name): b, the
 * source name of tracks the app queues by their address.
 */
public class a {
    public static String b = "UrlList";
}
