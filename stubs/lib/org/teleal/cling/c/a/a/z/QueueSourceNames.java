package org.teleal.cling.c.a.a.z;

/**
 * Stand-in for a constant of the UPnP library's play-queue extension: URL_LIST, the
 * source name of tracks the app queues by their address.
 */
public class QueueSourceNames {
    public static final String URL_LIST = "UrlList";
}
